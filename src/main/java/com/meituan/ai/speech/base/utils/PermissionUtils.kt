/*
 * Checks for microphone, storage and camera permission. On devices that isSpecialDevice matches by
 * brand, each check uses the resource itself (it starts a recording, creates a directory, or opens
 * and reconfigures the camera) and reports whether that worked. On other devices it asks the
 * platform through hasPermissions. Each of the three check functions catches exceptions and
 * returns false rather than throwing.
 */
package com.meituan.ai.speech.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.support.annotation.Keep
import android.support.annotation.Size
import android.support.v4.content.ContextCompat
import android.util.Log

import java.io.File

@Keep
fun hasPermissions(context: Context, @Size(min = 1) vararg perms: String): Boolean {
    // Before Marshmallow, permissions are granted at install time, so no runtime check is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        Log.w("[PermissionUtils]", "hasPermissions: API version < M, returning true by default")
        return true
    }
    // Stops at the first permission that is not granted, so true means every listed permission is
    // granted.
    for (perm in perms) {
        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

// On these devices the permission state is verified by actually using the resource.
@Keep
private fun isSpecialDevice(): Boolean {
    Log.e("[PermissionUtils]", "Build.BRAND:" + Build.BRAND)
    // The brand is lowercased before comparison, so differences in the case of Build.BRAND do not
    // change the result.
    return Build.BRAND.toLowerCase() == "meizu"
}


@Keep
fun checkAudioPermission(context: Context): Boolean {
    try {
        if (isSpecialDevice()) {
            val sampleRate = 16000
            val channel = AudioFormat.CHANNEL_IN_STEREO
            val format = AudioFormat.ENCODING_PCM_16BIT
            val buffer = AudioRecord.getMinBufferSize(sampleRate, channel, format)
            // The recorder (16 kHz stereo 16-bit PCM at the minimum buffer size) exists only to
            // test whether recording can really start.
            val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, format, buffer)
            var isRealGranted = false
            try {
                record.startRecording()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                // Access is judged by whether the recorder actually reached the recording state,
                // not by whether startRecording threw.
                isRealGranted = record.recordingState == AudioRecord.RECORDSTATE_RECORDING
                try {
                    record.stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                record.release()
                // Returning inside finally also discards any other exception from startRecording,
                // so the recording state alone decides the result.
                return isRealGranted
            }
        } else {
            return hasPermissions(context, Manifest.permission.RECORD_AUDIO)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

@Keep
fun checkStoragePermission(context: Context): Boolean {
    try {
        return if (isSpecialDevice()) {
            // A temp directory under the external storage root is created if missing; the result
            // is true if it exists afterwards, whether it was made now or earlier.
            val path = Environment.getExternalStorageDirectory().toString() + "/temp/"
            val file = File(path)
            if (!file.exists()) file.mkdirs()
            file.exists()
        } else {
            hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

@Keep
fun checkCameraPermission(context: Context): Boolean {
    var result = true
    try {
        if (isSpecialDevice()) {
            var camera: Camera? = null
            try {
                camera = Camera.open()
                // Camera.open returns null when there is no back-facing camera, and this turns
                // that into an exception so the result becomes false.
                camera ?: throw NullPointerException()
                val parameters = camera.parameters
                // Reading and writing back the parameters makes real use of the camera, so a
                // failure here also counts as no access.
                camera.parameters = parameters
            } catch (e: Exception) {
                result = false
            } finally {
                if (camera != null) {
                    try {
                        camera.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failure while releasing also marks the camera as unavailable.
                        result = false
                    }
                }
            }
        } else {
            result = hasPermissions(context, Manifest.permission.CAMERA)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        result = false
    }
    return result
}
