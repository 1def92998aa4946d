package com.jalnoren.utils

import com.jalnoren.app.App

object CountryUtil {
    private val EUROPE_AND_US = setOf(
        "US", "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO", "CH"
    )

    /**
     * Whether the device's locale country is in the EU/EEA, the UK, Switzerland or the US.
     */
    fun isEuropeOrUS(): Boolean =
        App.get().resources.configuration.locales[0].country.uppercase() in EUROPE_AND_US
}
