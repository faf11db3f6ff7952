/*
 * Shows a dialog with a background image and two buttons: OK closes it and shows a success toast,
 * and cancel just closes it. Touching outside does not close it. Callers assign bimap before
 * calling show, which copies that bitmap into the background view each time the dialog appears.
 */
package com.galbedex.sm.ui.views.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.galbedex.sm.R

class NewUserGoldDialog(val con: Context) : Dialog(con, R.style.dialog) {
    var bgIv: ImageView? = null
    var bimap: Bitmap? = null

    init {

        val rootView = LayoutInflater.from(con).inflate(R.layout.dialog_new_user_gold, null, false)
        setContentView(rootView)
        bgIv = findViewById<View>(R.id.dialog_new_user_bg) as ImageView
        findViewById<ImageView>(R.id.dialog_new_user_ok)!!.setOnClickListener {
            dismiss()
            Toast.makeText(con, "领取成功", Toast.LENGTH_LONG).show()
        }

        findViewById<ImageView>(R.id.dialog_new_user_cancel)!!.setOnClickListener {
            dismiss()
        }
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        bgIv?.setImageBitmap(bimap)
        super.show()
    }
}
