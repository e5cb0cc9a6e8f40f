/*
 * Builds the emoji category from the comma-separated bracketed labels in emojisStr, pairing each
 * label with a drawable found by its position in the list. getEmojis runs this build on every
 * call, so labels, code arrays and resource ids are recomputed each time.
 */
package com.valtemex.melody.utils.emoji.category

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R

import com.vanniktech.emoji.emoji.Emoji
import com.vanniktech.emoji.emoji.EmojiCategory

/**
 * 默认
 */
class DefaultEmojiCategory: EmojiCategory {
    /**
     * Entries are split on a bare comma and must each start and end with a bracket, so a label
     * containing a comma would be split in two.
     */
    val emojisStr = "[微笑],[呲牙],[摸头],[666],[哇],[亲亲],[啵啵],[破涕为笑],[笑哭],[打call],[耶],[坏笑],[机智],[加油],[奸笑],[偷笑],[吃瓜],[好的],[酷],[听歌],[我想静静],[闭嘴],[捂脸],[打脸],[流泪],[泪两行],[捂嘴哭],[可怜],[委屈],[皱眉],[抠鼻],[做鬼脸],[汗],[翻白眼],[敲打],[咒骂],[生病],[恐惧],[天啊],[疑问],[裂开],[再见],[叹气],[气呼呼],[睡],[要抱抱],[抱抱],[比心],[强],[酸],[+1],[yyds],[绝],[赞],[优秀],[正],[给力],[emo],[lsp],[去污粉],[扣钱],[加钟],[暗中观察],[围观],[胜利],[爱你],[举手],[格局小了],[拜拜],[勾引],[涂指甲],[太阳],[晚安],[庆祝],[蛋糕],[礼物],[烟花],[羞羞],[猪头],[跳舞],[红唇],[一起加油],[爱心],[心碎],[眼睛],[便便],[禁],[派对R],[微笑R],[666R],[喝奶茶R],[自拍R],[嘿嘿R],[奸笑R],[做鬼脸R],[翻白眼R],[黑薯问号R],[无奈R],[睡R],[哭泣R],[旺柴],[比心D],[笑D],[棒D],[眼神发光D],[抽烟D],[如花D],[送花D],[托脸D],[豆豆眼D],[敷面膜D],[裂开D],[流泪D],[喷鼻血D],[秃头D],[吐血D],[震惊]"

    private fun genEmojisWithStrings(): List<Emoji> {
        val app = MainApplication.getInstance()
        return emojisStr.split(",").mapIndexed { index, it ->
            val value = it.substring(1, it.length - 1)
            // Each emoji's picture is drawable emoji_000 ... emoji_116, in the order of emojisStr.
            val picture = app.resources.getIdentifier("emoji_%03d".format(index), "drawable", app.packageName)
            // The char-code array is built from the whole entry, so "[+1]" gives the four UTF-16
            // codes of '[', '+', '1', ']'.
            Emoji(it.map { c -> c.code }.toIntArray(), arrayOf(value), picture, false)
        }
    }

    override fun getEmojis(): Array<Emoji> {
        return genEmojisWithStrings().toTypedArray()
    }

    /**
     * The category name and icon reuse the app name and launcher icon.
     */
    override fun getCategoryName(): Int {
        return R.string.app_name
    }

    override fun getIcon(): Int {
        return R.mipmap.ic_launcher
    }
}
