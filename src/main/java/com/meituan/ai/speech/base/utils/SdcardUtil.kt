/*
 * Helpers for creating and deleting files and directories and for formatting timestamps. Most of
 * them act only when external storage reports the mounted state. createFile relies on
 * createDirectory to make a missing folder. deleteDirs drives the recursive clearCache walk and
 * turns any failure into a false result.
 */
package com.meituan.ai.speech.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.support.annotation.Keep

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

@Keep
object SdcardUtil {
    @Keep
    fun createDirectory(path: String): File? {
        // When storage is not mounted, nothing is created and null is returned. Otherwise the File
        // is returned even if mkdirs failed, so callers must check exists().
        if (sdCardExists()) {
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }

            return file
        } else {
            return null
        }
    }

    @Keep
    fun createCacheFolder(context: Context,folderName: String): File {
        val file: File
        // Uses the app's external cache directory when storage is mounted and the internal cache
        // directory otherwise.
        if (sdCardExists()) {
            file = File(context.externalCacheDir, folderName)
        } else {
            file = File(context.cacheDir, folderName)
        }

        if (!file.exists()) {
            file.mkdirs()
        }

        return file
    }

    @Keep
    fun hasSDCard(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @Keep
    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        // Returns false for directories and missing paths, so only an existing regular file is
        // deleted.
        return file.isFile && file.exists() && file.delete()
    }

    @Keep
    fun deleteDirs(path: String): Boolean {
        if (sdCardExists()) {
            val file = File(path)
            if (file.exists()) {
                // Any exception in the walk is swallowed, including a null listFiles result.
                // Success is judged only by whether the path is gone afterwards.
                try {
                    clearCache(file)
                } catch (e: Exception) {
                }
                return !file.exists()
            }
        }
        return false
    }

    // Recursively deletes the contents of the directory and then the directory itself
    private fun clearCache(file: File) {
        val files = file.listFiles()
        for (i in files.indices) {
            if (files[i].isDirectory) {
                clearCache(files[i])
            } else {
                files[i].delete()
            }
        }
        file.delete()
    }

    @Keep
    fun sdCardExists(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    @SuppressLint("SimpleDateFormat")
    @Keep
    fun millis2CalendarString(millis: Long, format: String?): String {
        // Zero or negative millis give an empty string. Otherwise format must be non-null, because
        // the !! throws outside the try.
        if (millis <= 0) {
            return ""
        } else {
            val sdf = SimpleDateFormat(format!!)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            return try {
                sdf.format(calendar.time)
            } catch (ex: Exception) {
                ""
            } finally {
            }
        }
    }

    @Keep
    fun createFile(folder: File, file: String?): File? {
        if (!folder.exists()) {
            createDirectory(folder.path)
        }

        // Returns null when the folder still does not exist, for example when storage is unmounted
        // and createDirectory made nothing.
        return if (folder.exists()) File(folder, file!!) else null
    }
}
