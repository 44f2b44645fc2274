/*
 * Holds one post as Gson maps it from JSON, with defaults so absent fields become zero, empty or
 * default objects instead of null. The post travels between Android components as a Parcelable:
 * writeToParcel writes every field in a fixed order, and CREATOR rebuilds it through the Parcel
 * constructor, which reads them back in that same order. Mutable counters and flags are changed in
 * place by the toggle methods. getKeywordStyleSpan turns content and keyWordInfo into colored text
 * for display.
 */
package com.galrovio.rastar.data.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.google.gson.annotations.SerializedName

/**
 * 文章数据实体类
 *
 * @param id 唯一id
 * @param title 新闻标题
 * @param content 新闻内容
 * @param likeNum 点赞数量
 * @param commentNum 评论数量
 * @param isLike 是否点赞
 * @param author 发帖人
 * @param createTime 新闻创建时间
 * @param moduleId 模块id
 * @param moduleName 模块名称
 * @param contentType 新闻内容类型
 * @param images 图片列表
 * @param keyWordInfo 关键字列表
 * @param rating 得分
 * @param keywordShowing 高亮控制
 * @param isTop 置顶
 * @param isCollection 是否收藏
 */
data class PostItem(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("likeNum")
    var likeNum: Int = 0,
    @SerializedName("commentNum")
    var commentNum: Int = 0,
    @SerializedName("isLike")
    var isLike: Boolean = false,
    @SerializedName("author")
    val author: Author = Author(),
    @SerializedName("createTime")
    val createTime: Long = 0L,
    @SerializedName("moduleId")
    val moduleId: Int = 0,
    @SerializedName("moduleName")
    val moduleName: String = "",
    @SerializedName("contentType")
    val contentType: Int = 0,
    @SerializedName("images")
    val images: List<ImageBean> = listOf(),
    @SerializedName("keyWordInfo")
    val keyWordInfo: List<KeywordItem> = listOf(),
    @SerializedName("rating")
    val rating: Int = 0,
    var keywordShowing: Boolean = false,
    @SerializedName("isTop")
    val isTop: Boolean = false,
    @SerializedName("isCollection")
    var isCollection: Boolean = false,
    @SerializedName("tagList")
    val tagList: List<TagTypeModel> = listOf(),    //  标签

    @SerializedName("postInteractiveDetailModel")
    val postInteractiveDetailModel: PostInteractiveDetailModel = PostInteractiveDetailModel(),

    @SerializedName("postType")
    val postType: Int = 1,
    @SerializedName("postInteractiveListModel")
    val postInteractiveListModel: PostInteractiveListModel = PostInteractiveListModel(),

    @SerializedName("readNum")
    val readNum: Long = 0, //浏览人数

    @SerializedName("postNewsModel")
    val postNewsModel: MomentModel = MomentModel(),

    @SerializedName("forwardNum")
    val forwardNum: Long = 0, //转发量

    @SerializedName("bgImg")
    val bgImg: ImageBean = ImageBean()

) : Parcelable {

    // Each read takes the next value in the parcel, so this order must match writeToParcel
    // exactly. Adding, removing or reordering a field on one side only shifts every later value.
    // Null strings, parcelables and lists read back as defaults, never as null.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Author::class.java.classLoader) ?: Author(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.createTypedArrayList(ImageBean.CREATOR) ?: listOf(),
        parcel.createTypedArrayList(KeywordItem.CREATOR) ?: listOf(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(TagTypeModel.CREATOR) ?: listOf(),
        parcel.readParcelable(PostInteractiveDetailModel::class.java.classLoader) ?: PostInteractiveDetailModel(),
        parcel.readInt(),
        parcel.readParcelable(PostInteractiveListModel::class.java.classLoader) ?: PostInteractiveListModel(),
        parcel.readLong(),
        parcel.readParcelable(MomentModel::class.java.classLoader) ?: MomentModel(),
        parcel.readLong(),
        parcel.readParcelable(ImageBean::class.java.classLoader) ?: ImageBean()
    )

    // Returns the trimmed content with one foreground color span for each keyword word found,
    // using the color of that word's group. For example, with content "  abc abc " and word "bc",
    // the text becomes "abc abc" and only the span 1..3 is colored.
    fun getKeywordStyleSpan(): SpannableStringBuilder {
        var keywordColor: Int
        val highlightText = content.trim()
        val ss = SpannableStringBuilder(highlightText)
        val keywordList = keyWordInfo
        for (keyword in keywordList) {
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
            // which ends the whole method with no result.
            keywordColor = Color.parseColor(keyword.color)
            for (word in keyword.keyWords) {
                // The search runs on the trimmed text so that indices line up with the builder. It
                // is case-sensitive, and indexOf finds only the first match, so later repeats of a
                // word stay uncolored.
                val index = highlightText.indexOf(word)
                if (index != -1) {
                    ss.setSpan(ForegroundColorSpan(keywordColor), index, index + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return ss
    }

    // Only the local flag flips; the count and the server state are not touched here.
    fun toggleFavor() {
        isCollection = !isCollection
    }

    // The count is adjusted before the flag flips, because the current isLike decides the
    // direction. If isLike is true and likeNum is 0, max keeps the count at 0 and isLike becomes
    // false. If isLike is false and likeNum is 4, likeNum becomes 5.
    fun toggleLike() {
        likeNum = if (isLike) {
            Math.max(0, likeNum - 1)
        } else {
            likeNum + 1
        }
        isLike = !isLike
    }

    // Booleans are written as one byte, 1 or 0, and the constructor reads them back by comparing
    // with zero.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeInt(likeNum)
        parcel.writeInt(commentNum)
        parcel.writeByte(if (isLike) 1 else 0)
        parcel.writeParcelable(author, flags)
        parcel.writeLong(createTime)
        parcel.writeInt(moduleId)
        parcel.writeString(moduleName)
        parcel.writeInt(contentType)
        // Lists are written with their size and elements, then recreated through each element
        // type's CREATOR.
        parcel.writeTypedList(images)
        parcel.writeTypedList(keyWordInfo)
        parcel.writeInt(rating)
        parcel.writeByte(if (keywordShowing) 1 else 0)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeByte(if (isCollection) 1 else 0)
        parcel.writeTypedList(tagList)
        parcel.writeParcelable(postInteractiveDetailModel,flags)
        parcel.writeInt(postType)
        parcel.writeParcelable(postInteractiveListModel,flags)
        parcel.writeLong(readNum)
        parcel.writeParcelable(postNewsModel, flags)
        parcel.writeLong(forwardNum)
        parcel.writeParcelable(bgImg, flags)
    }

    // Zero means the parceled contents carry no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The companion object is named CREATOR so that Android finds the static field it needs to
    // rebuild instances. newArray returns an array of the requested size filled with nulls.
    companion object CREATOR : Parcelable.Creator<PostItem> {
        override fun createFromParcel(parcel: Parcel): PostItem {
            return PostItem(parcel)
        }

        override fun newArray(size: Int): Array<PostItem?> {
            return arrayOfNulls(size)
        }
    }


}
