// Stand-in for the maker's SDK class com.renrafen.lib.config.GlobalConfig, which can't be had.
// It keeps what the app hands it: the application context and the domain configuration.
package com.renrafen.lib.config

import android.content.Context
import com.renrafen.lib.config.domain.AmberDomainConfig

class GlobalConfig private constructor() {

    var context: Context? = null
        private set

    var domainConfig: AmberDomainConfig? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun setDomainConfig(config: AmberDomainConfig) {
        domainConfig = config
    }

    companion object {
        private val instance = GlobalConfig()

        @JvmStatic
        fun getInstance(): GlobalConfig = instance
    }
}
