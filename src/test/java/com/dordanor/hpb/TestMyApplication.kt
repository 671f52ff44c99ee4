package com.dordanor.hpb

import com.evlero.framelibrary.app.MyApplication
import com.facebook.soloader.SoLoader

/** The manifest's application with SoLoader in test mode: Robolectric gives no native library dir. */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        super.onCreate()
    }
}
