/*
 * Fetches key entries for an app source from a remote account endpoint and passes each entry's
 * keys to an AccountCallBack. getAcccount builds a JSON POST and runs it synchronously on a new
 * thread. It decodes the response's "data" field into an array and dispatches each element by its
 * "atype" value. A non-200 status or a thrown exception ends in error(), and every callback runs
 * on that worker thread, not the caller's.
 */
package com.ny.key

import android.util.Log
import app.network.api.StandInInterceptor
import codec.util.text.StringDecoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

object KeyInfro {

    @JvmStatic
    fun getAcccount(appSource: String, test: Boolean, channel: String? = "keyhost", callBack: AccountCallBack? = null) {
        // The blocking execute() call below must stay off Android's main thread, and nothing is
        // returned, so results arrive only through callBack.
        Thread(Runnable {
            try {
                // With test true and the default channel, the host becomes t-api.keyhost.example,
                // and otherwise api.keyhost.example.
                val url = if (test) {
                    "https://t-api.$channel.example/account/acc/as"
                } else {
                    "https://api.$channel.example/account/acc/as"
                }

                val param = JSONObject()
                param.put("appSource", appSource)
                // A new client is built on every call, with StandInInterceptor added to its
                // interceptor chain.
                val client = OkHttpClient.Builder().addInterceptor(StandInInterceptor).build()
                val builder = Request.Builder()
                builder.addHeader("Content-Type", "application/json")
                builder.url(url)
                builder.post(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), param.toString()))
                val response: Response = client.newCall(builder.build()).execute()
                // Only exactly 200 counts as success, so other 2xx codes also take the error
                // branch.
                if (response.code ==200) {
                    val data = response.body!!.string()
                    val responseJson = JSONObject(data)
                    // The "data" field holds an encoded JSON array of account entries
                    val listArray = StringDecoder.decode(responseJson.getString("data"))
                    val jsonArrayinfo = JSONArray(listArray)
                    // Entries are handled in array order, and an atype outside "1" to "4" is
                    // skipped silently. A missing field throws JSONException, which the catch
                    // below turns into error() after any earlier entries were already delivered.
                    for (index in 0 until jsonArrayinfo.length()){
                        val temp = jsonArrayinfo.getJSONObject(index)
                        // "atype" selects which callback receives the entry's keys
                        val type=temp.getString("atype")
                        when(type){
                            "1"->callBack?.zijieInfro(temp.getString("ak"),temp.getString("sk"))
                            "2"->callBack?.baiduInfro(temp.getString("ak"),temp.getString("sk"))
                            "3"->callBack?.callshowInfro(temp.getString("appKey"))
                            "4"->callBack?.jishuInfro(temp.getString("appKey"))
                        }
                    }

                } else {
                    response.close()
                    callBack?.error()
                }
            } catch (e: Exception) {
               Log.e("dst:","request error "+e.message)
               callBack?.error()
            }
        }).start()
    }
}
