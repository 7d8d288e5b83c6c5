/*
 * A clickable text span that opens its URL in WebviewActivity. It passes the title and a "from"
 * value of policy, and the result comes back under request code Webview.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melroto.buydeemmarketandroid.Activitys.WebviewActivity;

public class CustomUrlSpan extends ClickableSpan {
    private Context context;
    private String  url     ;
    private String  title   ;

    public CustomUrlSpan(Context context,String title,String url){
        this.context = context;
        this.title   = title  ;
        this.url     = url    ;
    }

    @Override
    public void onClick(View widget) {
        // The context must be an AppCompatActivity, because the cast below throws
        // ClassCastException for any other Context.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(WebviewActivity.WEB_URL   ,url);
        intent.putExtra("from", "policy");
        intent.putExtra("title"   ,title);
        ((AppCompatActivity)context).startActivityForResult(intent, ActivityCodeDefines.Webview);
    }
}
