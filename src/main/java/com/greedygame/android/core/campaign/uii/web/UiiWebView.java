/*
 * A WebView with JavaScript on, whose client splits urls in two. A url that UrlHelper does not
 * call external loads in place. An external url submits a GG_ADCLICK event with the current unit
 * id and CampaignManager's activity name, and then goes to UrlHelper.redirect. setUnitID changes
 * which unit later clicks are reported for.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.EventRequest;

/**
 * The web view of an engagement window. Links open inside it; an external url goes out through
 * UrlHelper.redirect and is reported as a click of the current unit.
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled"})
public class UiiWebView extends WebView {

    // The unit that clicks are reported for; it can be changed through setUnitID.
    private String mUnitId;

    public UiiWebView(Context context, String unitId) {
        super(context);
        mUnitId = unitId;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!UrlHelper.isExternal(url)) {
                    // Returning false lets the WebView load the url itself.
                    return false;
                }
                // The click is submitted before the redirect.
                EventRequest eventRequest = new EventRequest(RequestConstants.EventType.GG_ADCLICK);
                eventRequest.setUnitID(mUnitId);
                eventRequest.addParams("activity", CampaignManager.getInstance().getActivityName());
                eventRequest.submit();
                UrlHelper.redirect(getContext(), url);
                // Returning true keeps the WebView from loading the external url.
                return true;
            }
        });
    }

    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }
}
