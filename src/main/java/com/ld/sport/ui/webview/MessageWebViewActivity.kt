package com.ld.sport.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.ld.sport.R
import com.ld.sport.ui.base.BaseCustomerServiceActivity

/**
 * One message: its title in the title bar and its content (html) below. A message without
 * content shows its brief.
 */
class MessageWebViewActivity : BaseCustomerServiceActivity() {

    companion object {
        fun startMessageWebViewActivity(context: Context?, title: String?, id: String?, content: String?, brief: String?) {
            if (context != null) {
                val intent = Intent(context, MessageWebViewActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("id", id)
                intent.putExtra("content", content)
                intent.putExtra("brief", brief)
                context.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(intent.getStringExtra("title") ?: "")
        val content = intent.getStringExtra("content")
        findViewById<WebView>(R.id.wv_message).loadDataWithBaseURL(
            null,
            if (content.isNullOrEmpty()) intent.getStringExtra("brief") ?: "" else content,
            "text/html",
            "utf-8",
            null
        )
    }
}
