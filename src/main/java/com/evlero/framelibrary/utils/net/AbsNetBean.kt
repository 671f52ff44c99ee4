package com.evlero.framelibrary.utils.net

import java.io.Serializable

/** Base of the beans that the network callbacks parse. */
abstract class AbsNetBean : Serializable
