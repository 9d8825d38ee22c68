/*
 * Keeps Picasso JS files and lists of group names through com.dianping.cache.a.a(), keyed by a
 * name, and seeds both from asset files the first time they are read. Reads go through
 * getFromCache and getJSListByGroup, which first run a one-time asset sync guarded by
 * PicassoCacheFile flags. Writes go through putToCache and putJSListByGroup. Each name maps to a
 * JSFileGroup of JSFileBean versions that is rebuilt from a DPObject on every read, so a change
 * must read, edit and write the group back, as putSingleJS does.
 */
package com.dianping.picassocache

import android.content.Context
import android.text.TextUtils
import com.dianping.archive.DPObject
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

object PicassoCacheUtils {

    /**
     * Version limit used by addJSFile: with 3, adding a fourth distinct file drops the oldest one.
     */
    private const val MAX_FILE_NUM = 3
    private const val HASH_TO_JS_FILE = "hashtojs.txt"
    private const val GROUP_INDEX = "groupindex.txt"

    /**
     * Returns null when nothing is stored for groupName; the names come from the DPObject key
     * "groupName" that JSGroupNames writes.
     */
    fun getJSListByGroup(groupName: String): Array<String>? {
        val copyContext = PicassoCache.instance.getContext()

        // the group index from the assets is copied into the cache once
        if (PicassoCacheFile.needSyncGroupIndex(copyContext)) {
            PicassoCacheFile.markGroupIndexSynced(copyContext)
            syncGroupFileMap()
        }

        val obj = com.dianping.cache.a.a().a(groupName, "picasso_group_new", 31539600000L, DPObject.CREATOR)
        if (obj != null) {
            return JSGroupNames(obj).names
        }
        return null
    }

    fun putJSListByGroup(groupName: String, file: JSGroupNames) {
        com.dianping.cache.a.a().a(groupName, "picasso_group_new", file.toDPObject(), 31539600000L);
    }

    /**
     * Returns a new list, empty when no group exists, so callers may change it without touching
     * the stored group.
     */
    fun getJSList(name: String): List<JSFileBean> {
        val list = ArrayList<JSFileBean>()
        val group = getFromCache(name)
        if (group != null) {
            list.addAll(group.jsFiles)
        }
        return list
    }

    /**
     * Works as read, modify, write: a missing group starts empty, and addJSFile handles duplicates
     * and the version limit before the whole group is stored again.
     */
    fun putSingleJS(name: String, file: JSFileBean) {
        var group = getFromCache(name)
        if (group == null) {
            group = JSFileGroup(name)
        }
        group.addJSFile(file)
        putToCache(name, group)
    }

    /**
     * The last element is the file added most recently, because addJSFile appends after sorting,
     * whatever that file's time is.
     */
    fun getLastJS(name: String): JSFileBean? {
        val group = getFromCache(name)
        group?.let {
            return if (it.jsFiles.isNotEmpty()) it.jsFiles.last() else null
        }
        return null
    }

    /**
     * Returns the content of the file with the given hashcode; with [force] the newest
     * file's content is returned when no hashcode matches.
     */
    fun getSingleJS(name: String?, hashcode: String?, force: Boolean): String? {
        // A name is always required, but a hashcode may be empty only with force. For example,
        // ("a", "", true) skips the hashcode search and returns the last file's content.
        if (TextUtils.isEmpty(name)) return null
        if (!force && TextUtils.isEmpty(hashcode)) return null
        val group = name?.let { getFromCache(it) }
        if (group != null) {
            val list = group.jsFiles
            if (!TextUtils.isEmpty(hashcode)) {
                for (file in list) {
                    if (hashcode == file.hashcode) {
                        return stringFor64(file.content, file.contentList)
                    }
                }
            }
            // The fallback also runs when a hashcode was given but matched nothing.
            if (force && list.size > 0) {
                return stringFor64(
                        list[list.size - 1].content,
                        list[list.size - 1].contentList)
            }
        }
        return null
    }

    private fun getFromCache(name: String): JSFileGroup? {
        val copyContext = PicassoCache.instance.getContext()

        // the built-in JS files from the assets are copied into the cache once
        if (PicassoCacheFile.needSyncBuildInJs(copyContext)) {
            // The flag is set before syncing because syncBuildInJsToCache calls putSingleJS, which
            // re-enters getFromCache. The nested call then sees the flag already set and does not
            // start the sync again.
            PicassoCacheFile.markBuildInJsSynced(copyContext)
            syncBuildInJsToCache()
        }

        val obj = com.dianping.cache.a.a().a(name, "picasso", 31539600000L, DPObject.CREATOR)
        if (obj != null) {
            return JSFileGroup(obj)
        }
        return null
    }

    private fun putToCache(name: String, group: JSFileGroup) {
        com.dianping.cache.a.a().a(name, "picasso", group.toDPObject(), 31539600000L)
    }

    /**
     * Whole content wins when non-empty; otherwise the pieces are joined in order, so ("",
     * ["ab","cd"]) gives "abcd", and null or empty pieces give "".
     */
    fun stringFor64(data: String?, dataArray: Array<String>?): String {
        return if (!TextUtils.isEmpty(data)) {
            data!!
        } else {
            if (dataArray != null) {
                val size = dataArray.size
                if (size == 0) return ""
                val builder = StringBuilder()
                for (s in dataArray) {
                    builder.append(s)
                }
                builder.toString()
            } else {
                ""
            }
        }
    }

    /**
     * Any failure is printed and yields "", which the sync methods treat as nothing to import. The
     * bytes are decoded with the platform default charset.
     */
    fun getFromAssets(context: Context, fileName: String): String {
        var text = ""
        var inputStream: InputStream? = null
        try {
            inputStream = context.resources.assets.open(fileName)
            val bytes = ByteArray(inputStream!!.available())
            inputStream.read(bytes)
            text = String(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return text
    }

    /**
     * The asset is a JSON object. Each key is used as the group name, the bean name and the asset
     * file name holding the content, while its string value is stored as the bean's hashcode.
     */
    private fun syncBuildInJsToCache() {
        val context = PicassoCache.instance.getContext()!!
        val json = getFromAssets(context, HASH_TO_JS_FILE)
        if (TextUtils.isEmpty(json)) return
        val hash2js = JSONObject(json)
        val iterator = hash2js.keys()
        while (iterator.hasNext()) {
            val hashcode = iterator.next()
            val content = getFromAssets(PicassoCache.instance.getContext()!!, hashcode)
            val jsContent = hash2js.optString(hashcode)
            val time = System.currentTimeMillis()
            // Every imported file gets the current time, so the sort in addJSFile follows the
            // import order.
            putSingleJS(hashcode, JSFileBean(hashcode, jsContent, time, content, null))
        }
    }

    /**
     * The asset is a JSON object that maps each group name to an array of strings, and each array
     * is stored as that group's JSGroupNames.
     */
    private fun syncGroupFileMap() {
        val context = PicassoCache.instance.getContext()!!
        val json = getFromAssets(context, GROUP_INDEX)
        if (TextUtils.isEmpty(json)) return
        val groupNames = JSONObject(json)
        val it = groupNames.keys();
        while (it.hasNext()) {
            val groupName = it.next()
            val jsonArray = groupNames.optJSONArray(groupName)
            // Each slot starts as "" and is overwritten by optString for its index.
            val array = Array(jsonArray.length()) { "" }
            for (i in array.indices) {
                array[i] = jsonArray.optString(i)
            }
            putJSListByGroup(groupName, JSGroupNames(array))
        }
    }

    /**
     * A cached JS file: its name, hashcode, save time and its content,
     * either whole or in pieces.
     */
    class JSFileBean(var name: String,
                     var hashcode: String,
                     var time: Long,
                     var content: String?,
                     var contentList: Array<String>?) {

        /**
         * Normalises an empty piece array to null, so stringFor64 sees "no pieces" in a single
         * form.
         */
        init {
            if (contentList == null || contentList!!.isEmpty()) {
                contentList = null
            }
        }

        constructor(dpObject: DPObject) : this(
                dpObject.g("name"),
                dpObject.g("hashcode"),
                dpObject.h("time"),
                dpObject.g("content"),
                dpObject.n("contentList")
        ) {
            // a list read from the cache is kept as it is, even when empty
            contentList = dpObject.n("contentList")
        }

        /**
         * Writes the same keys the DPObject constructor reads, so a bean survives a cache round
         * trip.
         */
        fun toDPObject(): DPObject {
            return DPObject().d()
                    .b("name", name)
                    .d("time", time)
                    .b("hashcode", hashcode)
                    .b("content", content)
                    .a("contentList", contentList)
                    .a()
        }

    }

    class JSFileGroup(var name: String, var jsFiles: ArrayList<JSFileBean>) {

        constructor(name: String) : this(name, ArrayList())

        /**
         * A missing or empty "jsFiles" entry leaves the group with an empty list.
         */
        constructor(dpObject: DPObject) : this(dpObject.g("name"), ArrayList<JSFileBean>()) {
            val jsFiles = dpObject.l("jsFiles")
            if (jsFiles == null || jsFiles.isEmpty()) return
            for (file in jsFiles) {
                this.jsFiles.add(JSFileBean(file))
            }
        }

        /**
         * Worked case with MAX_FILE_NUM 3: stored times [30,10,20] plus a new hashcode become
         * [10,20,30]. Index 0 is dropped, and the new file is appended, giving [20,30,new].
         */
        fun addJSFile(jsFileBean: JSFileBean) {
            var originFile: JSFileBean? = null

            // 1、如果重复
            for (f in jsFiles) {
                // If several entries share the hashcode, only the last one found is removed.
                if (TextUtils.equals(jsFileBean.hashcode, f.hashcode)) {
                    originFile = f
                }
            }
            if (originFile != null) {
                jsFiles.remove(originFile)
            }

            // 2、排序
            Collections.sort(jsFiles, Comparator<JSFileBean> {
                lhs, rhs ->
                if ((lhs.time - rhs.time) > 0) {
                    return@Comparator 1
                } else if ((lhs.time - rhs.time) == 0L) {
                    return@Comparator 0
                } else {
                    return@Comparator -1
                }
            })
            // 3、如果个数大于
            if (jsFiles.size >= MAX_FILE_NUM) {
                jsFiles.removeAt(0)
            }

            // 4、加入
            jsFiles.add(jsFileBean)
        }

        /**
         * Each bean is turned into its own DPObject, and the array is stored under "jsFiles", the
         * key the DPObject constructor reads back.
         */
        fun toDPObject(): DPObject {
            val list = ArrayList<DPObject>()
            for (jsFile in jsFiles) {
                list.add(jsFile.toDPObject())
            }

            return DPObject().d()
                    .b("name", name)
                    .b("jsFiles", list.toTypedArray())
                    .a()
        }

    }


    /**
     * Wraps one group's array of names, stored and read under the key "groupName".
     */
    class JSGroupNames {
        var names: Array<String>?

        constructor(dpObject: DPObject) {
            names = dpObject.n("groupName")
        }

        constructor(names: Array<String>) {
            this.names = names
        }

        fun toDPObject(): DPObject {
            return DPObject().d()
                    .a("groupName", names)
                    .a()
        }
    }
}
