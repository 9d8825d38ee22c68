/*
 * Stores string key-value pairs as one JSON object in a single file under a hidden directory of
 * external storage. The file holds gzip, then cipher, then Base64 text, prefixed with an MD5
 * header. set and get both load the whole object through read, which checks the size and decodes.
 * set then rewrites everything through save, which encodes and overwrites the file. A file that
 * fails decoding is deleted, so the next set starts from an empty object, and the synchronized
 * operators serialize this read-modify-write per instance.
 */
package com.meituan.android.common.dfingerprint.store

import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils
import com.meituan.android.common.dfingerprint.interfaces.ICypher
import com.meituan.android.common.dfingerprint.utils.ZipUtil
import com.meituan.android.common.dfingerprint.utils.log.DFPLog
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DfpFileStore {

    constructor(cypher: ICypher, fileName: String) {
        this.cypher = cypher
        this.fileName = fileName
    }

    companion object {
        private var instance: DfpFileStore? = null
        /**
         * Lazy double-checked singleton: only the first call's cypher and fileName are used, and
         * later calls get that same instance whatever they pass.
         */
        fun getInstacne(cypher: ICypher, fileName: String): DfpFileStore? {
            if (instance == null) {
                synchronized(BaseSharedPref::class.java) {
                    if (instance == null) {
                        instance = DfpFileStore(cypher, fileName)
                    }
                }
            }
            return instance
        }
    }

    private val cypher: ICypher
    private val fileName: String

    private var mStorageRootPath: String? = null

    /**
     * The path is cached after the first call, but the directory is checked on every call and
     * recreated if it was removed; a failed mkdirs here is ignored and shows up later in save.
     */
    private fun getExternalStoragePath(): String {
        if (mStorageRootPath == null) {
            mStorageRootPath = File(Environment.getExternalStorageDirectory().absolutePath, ".mtdfp").absolutePath.replace("//", "/")
        }

        val storageFile = File(mStorageRootPath ?: "")
        if (!storageFile.exists()) {
            storageFile.mkdirs()
        }

        return mStorageRootPath ?: (Environment.getExternalStorageDirectory().absolutePath + "/.mtdfp").replace("//", "/")

    }

    /**
     * Produces "md5@base64" bytes. Base64 flag 0 is DEFAULT, which inserts line breaks, so the MD5
     * is taken over the newline-free text. Any null step or exception yields null, which save
     * treats as a failed write.
     */
    private fun encode(data: ByteArray): ByteArray? {
        var result: String?
        try {
            val gzipData = ZipUtil.compress(data)
            if (gzipData == null) {
                return null
            }

            val encrypted = cypher.encrypt(gzipData)
            if (encrypted == null) {
                return null
            }

            result = Base64.encodeToString(encrypted, 0)
            if (result == null) {
                return null
            }

            // 数据md5值放前面拼接
            result = StringUtils.md5(result.replace("\n", "")) + "@" + result
            // Stripping newlines makes the stored body exactly the text whose MD5 was prepended,
            // which is what decode hashes and compares.
            result = result.replace("\n", "")
        } catch (e: Exception) {
            return null
        }

        return result?.toByteArray()
    }

    /**
     * Throws rather than returning null on a malformed header or hash mismatch, so read deletes
     * the file. A null from Base64, decrypt or decompress is returned without deletion.
     */
    private fun decode(data: ByteArray): ByteArray? {
        try {
            val result = String(data)
            if (!result.contains("@")) {
                throw RuntimeException()
            }

            val arr = result.split("@")
            // Base64 text has no '@', so a valid record splits into exactly two parts, and an
            // extra '@' anywhere is rejected.
            if (arr.size != 2) {
                throw RuntimeException()
            }

            val md5 = arr[0]
            val key = arr[1]

            if (!StringUtils.isMatch(md5, "[0-9a-fA-F]{32}")) {
                throw RuntimeException()
            }

            if (StringUtils.md5(key) != md5) {
                throw RuntimeException()
            }
            val encoded = Base64.decode(key, 0) ?: return null
            val cypherData = cypher.decrypt(encoded) ?: return null
            return ZipUtil.decompress(cypherData)
        } catch (e: Exception) {
            DFPLog.error(e)
            throw e
        }
    }

    /**
     * Encoding runs before the stream is opened with append false. An encode failure therefore
     * returns false and leaves the previous contents, while a successful one replaces the whole
     * file.
     */
    private fun save(fileName: String, data: ByteArray?): Boolean {
        var byteOut: ByteArray? = null
        if (data == null) {
            return false
        }

        val storagePath: String = getExternalStoragePath()

        if (TextUtils.isEmpty(storagePath)) {
            return false
        }

        if (TextUtils.isEmpty(fileName)) {
            return false
        }

        val file = File(storagePath, fileName)
        if (!file.parentFile.exists()) {
            try {
                if (!file.parentFile.mkdirs()) {
                    return false
                }
            } catch (e: IOException) {
                return false
            }

        }

        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                return false
            }

        }

        if (!file.canWrite()) {
            return false
        }

        var fos: FileOutputStream? = null
        try {
            byteOut = encode(data)
            if (byteOut == null) {
                return false
            }
            fos = FileOutputStream(file, false)
            fos.write(byteOut!!)
            fos.flush()
            return true
        } catch (e: Exception) {
            return false
        } finally {
            closeQuietly(fos)
        }
    }

    /**
     * Returns null when the file is absent, unreadable or empty. A file over 100 KB is also
     * deleted and null returned, and any read or decode exception deletes the file so a corrupt
     * store resets itself.
     */
    private fun read(fileName: String): ByteArray? {
        val fileSavePath: String = getExternalStoragePath()

        if (TextUtils.isEmpty(fileSavePath)) {
            return null
        }

        val file = File(fileSavePath, fileName)
        if (file.exists() && file.canRead()) {
            // 最大100KB
            if (file.length() > 100 * 1024) {
                file.delete()
                return null
            }

            var bytOut: ByteArrayOutputStream? = null
            var fi: FileInputStream? = null
            try {
                fi = FileInputStream(file)
                bytOut = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var count = fi.read(buffer)
                while (count > 0) {
                    bytOut.write(buffer, 0, count)
                    count = fi.read(buffer)
                }

                val ret = bytOut.toByteArray()
                if (ret.size > 0) {
                    return decode(ret)
                }
            } catch (e: Exception) {
                file.delete()
            } finally {
                closeQuietly(fi)
                closeQuietly(bytOut)
            }
        }

        return null
    }

    /**
     * Close errors are swallowed so they cannot replace the result save or read already chose.
     */
    private fun closeQuietly(closeable: Closeable?) {
        if (null != closeable) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }

        }
    }

    /**
     * If read returns null because the file is missing, oversized or corrupt, a fresh object is
     * saved and all earlier keys are dropped. A file that parses but is not a JSON object makes
     * asJsonObject throw, so false is returned without saving.
     */
    @Synchronized
    operator fun set(key: String, value: String): Boolean {
        try {
            var storedJson: JsonObject? = null
            val decodeKey = read(fileName)
            if (decodeKey != null) {
                val jsonParser = JsonParser()
                val temp = jsonParser.parse(String(decodeKey)) ?: return false
                storedJson = temp.asJsonObject ?: return false
            } else {
                storedJson = JsonObject()
            }
            if (storedJson.has(key)) {
                storedJson.remove(key)
            }
            storedJson.addProperty(key, value)
            return save(fileName, storedJson.toString().toByteArray())
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Returns null for a missing key or file, or any parse failure; a value that is not a JSON
     * primitive makes asString throw, which is also caught into null.
     */
    @Synchronized
    operator fun get(key: String): String? {
        try {
            val decodeKey = read(fileName) ?: return null
            val jsonParser = JsonParser()
            val element = jsonParser.parse(String(decodeKey)) ?: return null
            val storedJson = element.asJsonObject ?: return null
            if (storedJson.has(key)) {
                return storedJson.get(key).asString
            } else {
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }
}
