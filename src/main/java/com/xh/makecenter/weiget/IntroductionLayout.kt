/*
 * Shows a course or lecture introduction and at most one attachment in a vertical layout inflated
 * from introduction_layout. setIntroAndAttachments trims the text, parses the attachment JSON with
 * GsonUtil and takes its first entry. It then shows that entry's file name with a tap that opens
 * AttachmentPreviewDialog, or hides the attachment row when there is none.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.common.util.GsonUtil
import com.xh.makecenter.bean.AttachmentBeanList
import com.xh.makecenter.dialog.AttachmentPreviewDialog
import com.xh.smartclasstch.R

/**
 * Introduction of a course or lecture: its text and its attachment; tapping the attachment opens
 * the preview.
 */
class IntroductionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val mTvIntro: TextView
    private val mTvAttachment: TextView

    init {
        orientation = VERTICAL
        // Attaches the inflated children to this layout, which the findViewById calls below depend
        // on.
        LayoutInflater.from(context).inflate(R.layout.introduction_layout, this, true)
        mTvIntro = findViewById(R.id.introduction_layout_intro)
        mTvAttachment = findViewById(R.id.introduction_layout_attachment)
    }

    /**
     * @param attachments JSON of an AttachmentBeanList; only its first file is shown
     * @param isShowIntroTitle true puts "简介：" before the text
     */
    fun setIntroAndAttachments(intro: String?, attachments: String?, isShowIntroTitle: Boolean = false) {
        val text = intro?.trim() ?: ""
        mTvIntro.text = if (isShowIntroTitle) "简介：$text" else text
        // The text row stays visible with an empty text when the title is requested, so "简介："
        // still shows; without the title an empty or blank intro hides it.
        mTvIntro.visibility = if (TextUtils.isEmpty(text) && !isShowIntroTitle) View.GONE else View.VISIBLE
        // Takes only the first attachment; a list that is missing or empty leaves attachment null.
        val attachment = GsonUtil.fromJson(AttachmentBeanList::class.java, attachments?.trim())
            ?.attachmentBeanList?.firstOrNull()
        if (attachment == null) {
            mTvAttachment.visibility = View.GONE
            // Clears any click listener left from an earlier call, since this view may be filled
            // again with data that has no attachment.
            mTvAttachment.setOnClickListener(null)
            return
        }
        mTvAttachment.visibility = View.VISIBLE
        mTvAttachment.text = attachment.fileName
        // The preview gets both the local path and the online URL, so it can choose between them.
        mTvAttachment.setOnClickListener {
            AttachmentPreviewDialog().removeAndShowDialog("AttachmentPreviewDialog", Bundle().apply {
                putString("preview_file_local_path", attachment.localPath)
                putString("preview_file_online_url", attachment.onlineUrl)
            })
        }
    }
}
