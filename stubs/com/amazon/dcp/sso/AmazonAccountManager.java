// Stand-in for the device's legacy SSO account manager: a small working replacement, not the real
// platform. It answers from the sign-in stand-in's current account.
package com.amazon.dcp.sso;

import android.content.Context;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

public class AmazonAccountManager {
    private final Context context;

    public AmazonAccountManager(Context context) {
        this.context = context;
    }

    public String getAmazonAccountPFM() {
        return attribute("PFM");
    }

    public String getAmazonAccountCOR() {
        return attribute("COR");
    }

    private String attribute(String key) {
        String account = new MAPAccountManager(context).getAccount();
        return account == null ? null : CustomerAttributeStore.getValueOrAttributeDefault(
                CustomerAttributeStore.getInstance(context).peekAttribute(account, key));
    }
}
