/*
 * Gives a new Gson-backed Retrofit converter factory on each call, using a default Gson.
 */
package com.ralbetec.jalnoren.bbnetwork.factory

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

object ConverterFactoryProvider {
    @JvmStatic
    fun getFactory(): Converter.Factory = GsonConverterFactory.create()
}
