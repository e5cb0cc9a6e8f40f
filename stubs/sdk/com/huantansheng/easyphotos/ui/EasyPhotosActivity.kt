// Stand-in for EasyPhotos' album page: hands the pick to the system's picture picker and answers with Photo items (EasyPhotos.RESULT_PHOTOS).
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

class EasyPhotosActivity : Activity() {

    companion object {
        const val KEY_COUNT = "keyOfEasyPhotosCount"
        private const val REQUEST_PICK = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // EasyPhotos shows its own album grid, which limits picks to the count, but the system
        // picker only allows one picture or many.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(KEY_COUNT, 1) > 1)
        startActivityForResult(pick, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = ArrayList<Uri>()
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        if (uris.isEmpty()) data?.data?.let { uris.add(it) }
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            // Pictures beyond the count are dropped here, whereas EasyPhotos' grid refuses any
            // further pick.
            val photos = ArrayList(uris.take(intent.getIntExtra(KEY_COUNT, 1)).map { toPhoto(it) })
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
        }
        finish()
    }

    /** The picked content is copied into the cache folder, so the photo has a file path to read. */
    private fun toPhoto(uri: Uri): Photo {
        if (uri.scheme == "file") {
            val file = File(uri.path!!)
            return Photo(file.name, uri, file.path, contentResolver.getType(uri), file.length())
        }
        var name = "picked_${System.currentTimeMillis()}"
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        // The path is a copy in the app's cache folder, not the picture's own file.
        val file = File(File(cacheDir, "easyphotos").apply { mkdirs() }, name)
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return Photo(name, uri, file.path, contentResolver.getType(uri), file.length())
    }
}
