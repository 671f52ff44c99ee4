package com.dordanor.hpb.bean

/**
 * Court account returned by Api/CourtLogin.aspx. Every field defaults to an empty string, so a
 * field missing from the JSON stays "" after Gson parses it.
 */
class CourtLoginBean(var courtId: String = "", var courtRole: String = "", var channelType: String = "")
