// Stand-in for the maker's SDK class com.renrafen.lib.config.domain.AmberDomainConfig, which can't
// be had. The app only creates it and hands it to GlobalConfig; it carries no settings here.
package com.renrafen.lib.config.domain

open class AmberDomainConfig
