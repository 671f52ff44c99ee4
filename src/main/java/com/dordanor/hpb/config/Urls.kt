package com.dordanor.hpb.config

/**
 * As a Kotlin object it initializes once, on first access, in declaration order, so url is read
 * before any address below is built.
 */
object Urls {
    var url = System.getProperty("hpb.url") ?: "https://www.api-server.example/"//服务器地址，可由系统属性 hpb.url 指向别处
    /**
     * Starts empty, and no address in this object reads it.
     */
    var APP_ID = ""//极光推送ID
    /**
     * 获取验证码
     */
    val verifyCode = "${url}Api/VerifyCode.aspx"
    /**
     * 用户登录
     */
    val login = "${url}Api/UserLogin.aspx"
    /**
     * 拍卖机构登录
     */
    val loginCourt = "${url}Api/CourtLogin.aspx"

    /**
     * 用户注册
     */
    val register = "${url}Api/UserRegister.aspx"

    /**
     * 忘记密码
     */
    val forgetPwd = "${url}Api/ForgetPwd.aspx"

    /**
     * 首页数据请求
     */
    val home = "${url}Api/Home.aspx"

    /**
     * 资讯列表请求
     */
    val consultList = "${url}Api/ConsultList.aspx"

    /**
     * 资讯具体详情
     */
    val news_detail = "${url}mobile/news_detail.aspx?i="
    /**
     * 获取城市列表
     */
    val cityList="${url}Api/CityList.aspx"

    /**
     * 获取拍品类型
     */
    val targetTypeList="${url}Api/TargetTypeList.aspx"

    /**
     * 获取拍品主页价格筛选列表
     */
    val targetPriceSiftList="${url}Api/TargetPriceSiftList.aspx"

    /**
     * 拍品主页 拍卖会搜索列表
     */
    val targetCourtList="${url}Api/TargetCourtList.aspx"

    /**
     * 搜索拍品列表
     */
    val targetList="${url}Api/TargetList.aspx"

    /**
     * 获取用户详情
     */
    val userMain="${url}Api/UserMain.aspx"

    /**
     * 拍卖机构详情，拍卖公司，拍卖机构，文化传播
     */
    val corpore_detail="${url}mobile/corpore_detail.aspx?i="

    /**
     * 拍卖机构 登录
     */
    val court_login="${url}mobile/court_login.aspx"

    /**
     * 用户 个人信息
     */
    val personal_information="${url}mobile/account/personal_information.aspx"

    /**
     * 用户 身份认证
     */
    val identityauthentication="${url}mobile/account/identityauthentication.aspx"

    /**
     * 用户 后续服务
     */
    val after_quit="${url}mobile/after_quit.aspx"

    /**
     * 馆持服务，寄存协议
     */
    val after_login="${url}mobile/after_login.aspx"

    /**
     * 用户 帮助中心
     */
    val help="${url}mobile/account/info.aspx?i=5"

    /**
     * 用户 服务条款
     */
    val protocol="${url}mobile/account/info.aspx?i=6"

    /**
     * 用户 关于我们
     */
    val aboutUs="${url}mobile/account/info.aspx?i=1"

    /**
     * 用户 收藏
     */
    val mycollection="${url}mobile/account/mycollection.aspx"

    /**
     *
     * 用户 标本藏品委托入库
     */
    val mycorporereservation="${url}mobile/account/mycorporereservation.aspx"

    /**
     *
     * 用户 后续服务预约
     */
    val myauctionservicereservation="${url}mobile/account/myauctionservicereservation.aspx"

    /**
     * 用户 微商城
     */
    val cooperate="${url}mobile/cooperate.aspx?app=android"
    /**
     * 用户 秘书
     */
    val secret="${url}mobile/account/secret.aspx"

    /**
     * 用户 拍卖
     */
    val cooperatejoin="${url}mobile/cooperatejoin.aspx"

    /**
     * 用户 文化传播
     */
    val cooperateinvest="${url}mobile/cooperateinvest.aspx"

    /**
     * 拍卖机构首页
     */
    val court="${url}mobile/court/default.aspx"

    /**
     * 更新极光Token
     */
    val updateJpushToken="${url}Api/UpdateJpushToken.aspx"

}
