/*
 * Reads the bundled PhoneCode.json asset as UTF-8 text and has Gson turn it into a list of
 * CountryPhone entries. If the asset cannot be opened or read, it returns an empty list.
 */
package com.renralin.aerodrumkit.login.phone

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object PhoneCodeUtils {
    fun getPhoneCodes(context: Context): List<CountryPhone> {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        var bf: BufferedReader? = null

        try {
            bf = BufferedReader(
                InputStreamReader(
                    assetManager.open("PhoneCode.json"),
                    "utf-8"
                )
            )
            var line: String? = null
            // Lines are joined without separators, which keeps valid JSON intact because line
            // breaks there are only whitespace between tokens.
            while (bf.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            bf.close()

            // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds
            // CountryPhone objects rather than generic maps.
            val dataList = Gson().fromJson<List<CountryPhone>>(
                stringBuilder.toString(),
                object : TypeToken<List<CountryPhone?>?>() {}.type
            )
            Log.e("PhoneCodeUtils", dataList.size.toString())
            return dataList
        } catch (e: IOException) {
            // Any IOException from opening or reading falls through to the empty list below.
            e.printStackTrace()
        }
        return emptyList()
    }
}
