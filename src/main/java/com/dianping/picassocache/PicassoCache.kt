/*
 * Builds a cache-version header that tells a server which JS files and hashcodes are already held
 * locally, then merges the server's JS response with JsFileCache into a name-to-content map. init
 * initializes CacheManager and keeps the application context. headerForParam only reads from
 * JsFileCache. getJSMapFromJSArray stores new content and group name lists, and falls back to
 * cached content for anything the response lacks. When a group is set, the group path is used;
 * otherwise a single js name takes precedence over jsList.
 */
package com.dianping.picassocache

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.dianping.cache.CacheManager
import com.dianping.picassocache.JsFileCache.JsFileBean
import com.dianping.picassocache.JsFileCache.JsGroupNames

@SuppressLint("StaticFieldLeak")
object PicassoCache {

    var context: Context? = null

    /**
     * CacheManager is initialized first, then only the application context is kept, so the object
     * never holds the caller's Activity.
     */
    fun init(context: Context) {
        CacheManager.init(context)
        this.context = context.applicationContext
    }

    /**
     * 根据PicassoCacheParameters为Picasso构建对应的缓存header
     * @param params 需要缓存的JS文件信息
     * @return  携带缓存版本信息的header对象
     */
    fun headerForParam(params: PicassoCacheParameters): HashMap<String, String> {
        val sb = StringBuilder()

        // Only a null jsList fails this check; an empty jsList passes and yields a "picasso" value
        // of "".
        if (params.group.isNullOrEmpty() && params.js.isNullOrEmpty() && params.jsList == null) {
            Log.e("PicassoCache", "params error")
            return HashMap()
        }
        // Group mode writes "name:hashcode" pairs joined by "|", then ";group"; files a (hash 1)
        // and b (hash 2) in group g give "a:1|b:2;g", and an unknown group gives ";g".
        if (!params.group.isNullOrEmpty()) {
            val jss = JsFileCache.getJSListByGroup(params.group!!)
            if (jss != null && jss.isNotEmpty()) {
                for (js in jss) {
                    val jsBean = JsFileCache.getLastJS(js)
                    sb.append(jsBean?.name).append(":").append(jsBean?.hashcode).append("|")
                }
                // Drops the trailing "|"; the list is non-empty here, so at least one was
                // appended.
                sb.deleteCharAt(sb.length - 1)
            }
            sb.append(";" + params.group!!)
        } else {
            val jsArray = if (!params.js.isNullOrEmpty()) {
                arrayOf(params.js!!)
            } else {
                params.jsList!!
            }
            // Each name becomes "name:" plus all its cached hashcodes joined by ",", or "0" when
            // none are cached; a with hashes 3 and 5 and uncached b give "a:3,5|b:0".
            jsArray.forEach { js ->
                sb.append(js).append(":")
                // A null entry inside jsList throws here.
                val jsList = JsFileCache.getJSList(js!!)
                if (jsList.isNotEmpty()) {
                    for (jsBean in jsList) {
                        sb.append(jsBean.hashcode).append(",")
                    }
                    sb.deleteCharAt(sb.length - 1)
                } else {
                    sb.append("0")
                }
                sb.append("|")
            }
            // Drops the trailing "|" only when at least one entry was written.
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
        }

        val headerMap: HashMap<String, String> = HashMap()
        headerMap["picasso"] = sb.toString()

        return headerMap
    }

    /**
     * With deleteGroupFiles false, the group's previously cached names are kept, so the saved
     * group list becomes a union with this response; with true, it holds only the names present in
     * the response.
     */
    fun getJSMapFromJSArray(params: PicassoCacheParameters, js: Array<PicassoJSContent>?, deleteGroupFiles: Boolean = true): HashMap<String, String> {

        if (params.group.isNullOrEmpty() && params.js.isNullOrEmpty() && params.jsList == null) {
            Log.e("PicassoCache", "params error")
            return HashMap()
        }
        val resolvedParam: HashMap<String, String> = HashMap()
        val cachedJs: MutableList<String?> = ArrayList()
        val requestedJs: MutableList<String> = ArrayList()
        // Outside group mode, requestedJs holds the names still to resolve, without duplicates; a
        // single js replaces jsList.
        if (params.group.isNullOrEmpty()) {
            if (!params.js.isNullOrEmpty()) {
                requestedJs.add(params.js!!)
            } else {
                params.jsList?.forEach { name ->
                    if (!requestedJs.contains(name)) {
                        requestedJs.add(name)
                    }
                }
            }
        } else if (!deleteGroupFiles) {
            val jsArray = JsFileCache.getJSListByGroup(params.group!!)
            if (jsArray != null && jsArray.isNotEmpty()) {
                cachedJs.addAll(jsArray)
            }
        }

        if (js != null) {
            js.forEach {
                if (it.name.isNullOrEmpty()) {
                    return@forEach
                }
                // In group mode every named entry is accepted; otherwise only names that were
                // requested.
                if (!params.group.isNullOrEmpty() || requestedJs.contains(it.name)) {
                    val name = it.name!!
                    val content = it.content
                    // A non-empty resolved content is stored with the current time and hashcode
                    // and returned. Otherwise the result comes from getSingleJS with the response
                    // content, and a null there throws.
                    val minimizedContent = JsFileCache.resolveContent(it.hashcode, it.contentList)
                    val jsBean: JsFileBean?
                    if (!minimizedContent.isNullOrEmpty()) {
                        jsBean = JsFileBean(name, content, System.currentTimeMillis(), it.hashcode, it.contentList)
                        JsFileCache.putSingleJS(name, jsBean)
                        resolvedParam[name] = minimizedContent
                    } else {
                        resolvedParam[name] = JsFileCache.getSingleJS(name, content, false)!!
                    }

                    if (!cachedJs.contains(name)) {
                        cachedJs.add(name)
                    }
                    //请求文件列表移除当前文件，防止被后续单独项加载覆盖缓存数据
                    requestedJs.remove(name)
                }
            }
            //JSList缓存到自定义标签组中
            if (!params.group.isNullOrEmpty()) {
                // The group list is rewritten only when a response array was given.
                JsFileCache.putJSListByGroup(params.group!!, JsGroupNames(cachedJs.toTypedArray()))
            }
        } else {
            // With no response array in group mode, every cached file of the group is returned,
            // skipping names whose cached content is empty.
            if (!params.group.isNullOrEmpty()) {
                val jsArray = JsFileCache.getJSListByGroup(params.group!!)
                if (jsArray != null) {
                    jsArray.forEach {
                        //获取缓存的js文件内容
                        val filesContent = JsFileCache.getSingleJS(it, null, true)
                        if (!filesContent.isNullOrEmpty()) {
                            resolvedParam[it] = filesContent
                        }
                    }
                }
            }
        }
        //如果JSList中还有没加载到的则需要走单独的JS文件加载
        requestedJs.forEach {
            // Requested names missing from the response are read from the cache; names with no
            // cached content are left out of the result.
            val jsBean = JsFileCache.getSingleJS(it, null, true)
            if (!jsBean.isNullOrEmpty()) {
                resolvedParam[it] = jsBean
            }
        }
        return resolvedParam
    }

}
