/*
 * Keeps a per-client table of log levels and one global current level that decides whether debug,
 * warn and error messages reach Logcat and, when enabled, a daily text file. Callers store a level
 * with appendLevel and then call updateCurrentLevel to make that client's level the active one,
 * which d, w and e compare against. File output happens only when saveFile is true, and
 * applicationContext and path must be assigned before that, since both are lateinit.
 */
package com.meituan.ai.speech.tts.log

import android.Manifest
import android.content.Context
import android.support.annotation.Keep
import android.util.Log
import com.meituan.ai.speech.base.utils.hasPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

@Keep
object SPLog {
    /**
     * Maps each clientId to its level; a later appendLevel for the same clientId replaces the
     * earlier value.
     */
    private val levels : HashMap<String,Int> = hashMapOf()
    const val LEVEL_NONE   = 0
    const val LEVEL_ERROR  = 1
    const val LEVEL_WARN   = 2
    const val LEVEL_DEBUG  = 3

    /**
     * Shared by all clients; the clientId last passed to updateCurrentLevel decides it.
     */
    var currentLevel = 0
    lateinit var applicationContext : Context
    var saveFile = false
    lateinit var path : String

    /**
     * Accepts 0 to 3 (LEVEL_NONE to LEVEL_DEBUG) and throws RuntimeException for anything else; it
     * does not change currentLevel.
     */
    fun appendLevel(clientId : String, level : Int) {
        if (level in 0 until 4 )
            levels[clientId] = level
        else throw RuntimeException("请设置正确的错误级别")

    }

    fun updateCurrentLevel(clientId: String) {
        // An unregistered clientId falls back to LEVEL_NONE, which silences all three log methods.
        currentLevel = levels[clientId] ?: LEVEL_NONE
    }


    public fun d(tag : String, content : String) {
        if (isDebug()) {
            Log.d("[$tag]", content)
            writeFile("[DEBUG]\t$tag, $content\n")
        }
    }

    public fun e(tag : String, content : String) {
        // Errors are written at levels 1, 2 and 3.
        if (currentLevel > LEVEL_NONE) {
            Log.e("[$tag]", content)
            writeFile("[ERROR]\t$tag, $content\n")
        }
    }

    public fun w(tag: String, content: String) {
        // Warnings are written only at levels 2 and 3.
        if (currentLevel > LEVEL_ERROR) {
            Log.w("[$tag]", content)
            writeFile("[WARN]\t$tag, $content\n")
        }
    }

    private fun writeFile(message : String) {
        if (!saveFile)
            return
        if (!hasPermissions(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return
        val date = Date()
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name comes from the local yyyy-MM-dd date, so all messages of one day append to the
        // same file.
        val fileName = "${SimpleDateFormat("yyyy-MM-dd").format(date)}.txt"
        val file = File(dir, fileName)
        if (!file.exists())
            file.createNewFile()
        if (file.exists()) {
            // Each entry is prefixed with an HH:mm:ss time, and the message already ends with a
            // newline.
            file.appendText("${SimpleDateFormat("HH:mm:ss").format(date)}\t$message")
        }
    }

    fun isDebug() : Boolean {
        return currentLevel == LEVEL_DEBUG
    }
}
