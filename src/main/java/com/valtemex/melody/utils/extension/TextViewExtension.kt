/*
 * Fits a string into a given number of rows for a TextView and cuts the last row with an ellipsis.
 * ellipsizeString splits the text on newlines and lets measureTextLength break each paragraph into
 * rows that fit the width. Those rows go into one shared list, with "\n" entries between
 * paragraphs. The list is then joined back, and the entry at index lines - 1 is trimmed. The
 * Appendable helpers write through ssb.
 */
package com.valtemex.melody.utils.extension

import android.util.Log
import android.widget.TextView

/**
 * 如果存在 v 行，其中第 v 行内容长度超过 view宽度 - 特定宽度 ，则第 v 行尾部加上 ...
 */

public fun TextView.ellipsizeString(
    str: String,
    lines: Int,
    width: Int,
    startIconWidth: Int,
    endIconWidth: Int
): String?{
    //单行不需要处理，直接返回
    if (paint.measureText(str) < width && !str.contains("\n")) {
        // Text narrower than width with no newline is returned as is, before any splitting into
        // rows.
        return str
    }
    if (str.isEmpty()) {
        return str
    }
    val list = mutableListOf<String>()
    str.split("\n").forEach {
        Log.i("TAG", "spacingStr text = $it")
    }
    str.split("\n").forEachIndexed { index, s ->
        measureTextLength(
            this,
            list,
            lines,
            s,
            width,
            startIconWidth,
            endIconWidth
        )
        // A newline entry follows every paragraph except the last, and it counts as a list entry
        // in the index checks below.
        if (index != str.split("\n").size - 1) list.add("\n")
    }
    list.forEach {
        Log.i("TAG", "split text = $it")
    }
    val finalText = StringBuilder()
    list.forEachIndexed { index, s ->
        if (index == lines - 1 && lines >= 2) {
            val m =
                paint.breakText(
                    list[lines - 1] + "......",
                    0,
                    list[lines - 1].length + 6,
                    true,
                    width.toFloat(),
                    null
                )
            // breakText counts how many characters of the row plus six dots fit in width, and if
            // all fit the row is kept whole. For example, a 20-character row with 22 fitting
            // becomes its first 16 characters plus "...".
            if (m == list[lines - 1].length + 6) {
                //添加的长度和内容的长度一致
                finalText.append(list[lines - 1])
            } else {
                if (list[lines - 1].length > 6) {
                    finalText.append(list[lines - 1].substring(0, m - 6) + "...")
                } else {
                    finalText.append(list[lines - 1] + "...")
                }
            }
            return@ellipsizeString finalText.toString()
        } else {
            finalText.append(s)
        }
    }
    return finalText.toString()
}


/**
 * Breaks content into rows with Paint.breakText and adds each row to list. The first row gets
 * width minus startIconWidth, so with width 100 and startIconWidth 20 it holds only what fits in
 * 80 pixels.
 */
private fun measureTextLength(
    view: TextView,
    list: MutableList<String>,
    lines: Int,
    content: String,
    width: Int,
    startIconWidth: Int = 0,
    endIconWidth: Int = 0
) {
    var textlen = 0
    var lineIndex = 0
    while (textlen < content.length) {
        //指定列最后位置，首列需减去起始图标宽度
        val pos = textlen + if (lineIndex == 0) {
            view.paint.breakText(
                content,
                textlen,
                content.length,
                true,
                width.toFloat() - startIconWidth,
                null
            )
        } else {
            view.paint.breakText(
                content,
                textlen,
                content.length,
                true,
                width.toFloat(),
                null
            )
        }
        val s = content.substring(textlen, pos)
        //将每列文字截取显示
        list.add(s)
        // list is shared by all paragraphs, so this limit also counts the rows and newline entries
        // added from earlier ones.
        if (list.size >= lines) break
        Log.i("TAG", content + " ==> break text = " + pos + " , len=" + pos + " ")
        //更新下一列的截取位置
        textlen = pos
        lineIndex++
    }
}

/**
 * Appends to ssb, not to the receiver, and returns the receiver.
 */
fun Appendable.append(char: CharSequence): Appendable {
    ssb.append(char)
    return this
}

fun Appendable.get(): CharSequence {
    return ssb
}
