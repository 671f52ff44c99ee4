package com.evlero.framelibrary.utils.net

/** The backend's reply: {code, message, data}; code 200 on success. */
class NetEntity<T>(var code: Int = 0, var message: String = "", var data: T? = null) : AbsNetBean()
