/*
 * Uploads cache files through OSSUploadHelper to the test backend's object store and checks the
 * callbacks. A plain upload returns a .png key, and a path upload returns a full URL under the
 * given folder. The zip-first uploads store non-empty objects, and the multi upload returns each
 * photo with its index and stored key. Without a login token, every upload reports failure and
 * nothing is stored.
 */
package com.valtemex.melody.utils

import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.backend.BackendRule
import com.valtemex.melody.backend.BackendServer
import com.valtemex.melody.backend.FileRoutes
import com.valtemex.melody.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class OSSUploadHelperTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Each picture is a copy of avatar-red.png from the backend, written into the app's cache
     * directory under the given name.
     */
    private fun picture(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        writeBytes(URL("${BackendServer.baseUrl}/files/avatar-red.png").readBytes())
    }

    /** Runs [upload] with a callback and waits for its answer. */
    private fun <T> answer(upload: ((Boolean, T) -> Unit) -> Unit): Pair<Boolean, T> {
        var result: Pair<Boolean, T>? = null
        upload { ok, value -> result = ok to value }
        assertTrue(waitUntil(15000) { result != null })
        return result!!
    }

    @Test
    fun uploadsReachTheOssStore_andTheirKeysComeBack() {
        backend.login(10001)
        val file = picture("shot.png")
        val (ok, key) = answer<String> { OSSUploadHelper().upload(file.path, callback = it) }
        assertTrue(ok)
        assertTrue(key.endsWith(".png"))
        assertArrayEquals(file.readBytes(), FileRoutes.objects[key])

        // needFullUrl = true returns a URL made of the base, the bucket, the folder and a
        // generated name, which is fetched back to compare bytes.
        val (withPath, url) = answer<String> { OSSUploadHelper().uploadWithPath(file.path, "android_log/Mia", callback = it, needFullUrl = true) }
        assertTrue(withPath)
        assertTrue(url.startsWith("${BackendServer.baseUrl}/${FileRoutes.BUCKET}/android_log/Mia/"))
        assertArrayEquals(file.readBytes(), URL(url).readBytes())

        val (zipped, zipKey) = answer<String> { OSSUploadHelper().uploadImageBeforeZip(file.path, callback = it) }
        assertTrue(zipped)
        assertTrue(FileRoutes.objects.getValue(zipKey).isNotEmpty())

        val photos = listOf(picture("a.png"), picture("b.png")).map { Photo(it.name, null, it.path, "image/png", it.length()) }
        val (multi, list) = answer<List<Photo>?> { OSSUploadHelper().uploadImageBeforeZipMulti(photos, callback = it) }
        assertTrue(multi)
        // Indices follow the input order, 0 then 1, and each returned path is a key in the store.
        assertEquals(listOf(0, 1), list!!.map { it.index })
        assertTrue(list.all { FileRoutes.objects.containsKey(it.path) })
    }

    @Test
    fun withoutALoginNoTokenIsGiven_andTheUploadFails() {
        AccountManager.setToken("")
        val (ok, key) = answer<String> { OSSUploadHelper().upload(picture("shot.png").path, callback = it) }
        // A failed upload reports false with an empty key.
        assertEquals(false to "", ok to key)
        // a multi-upload whose photo failed does not report success
        val photos = listOf(picture("a.png")).map { Photo(it.name, null, it.path, "image/png", it.length()) }
        assertEquals(false, answer<List<Photo>?> { OSSUploadHelper().uploadImageBeforeZipMulti(photos, callback = it) }.first)
        assertTrue(FileRoutes.objects.isEmpty())
    }
}
