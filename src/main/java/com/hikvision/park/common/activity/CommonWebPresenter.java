/*
 * Presenter for the shared web screen: it turns a numeric page type into a toolbar title string
 * and fetches the page URL for that type, handing the result to the view through onPageUrlFetched.
 */
package com.hikvision.park.common.activity;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BasePresenter;

public class CommonWebPresenter extends BasePresenter<WebViewContract.WebContractView>
        implements WebViewContract.ActionListener {

    /**
     * Maps each listed page type to its string resource and resolves it with the presenter's
     * context, so a context must be attached when this is called.
     */
    public String getTitleByType(int type) {
        int res = 0;
        switch (type) {
            case 1:
                res = R.string.bag_notice;
                break;
            case 99:
                res = R.string.privacy_policy;
                break;
            case 2:
                res = R.string.invoice_note;
                break;
            case 98:
                res = R.string.service_term;
                break;
            case 3:
                res = R.string.withdrawal_notice;
                break;
            case 0:
                res = R.string.software_license_notice;
                break;
            case 1005:
                res = R.string.mall;
                break;
            case 1004:
                res = R.string.credit_system;
                break;
            case 1001:
                res = R.string.news_list;
                break;
            case 97:
                res = R.string.account_delete_notice;
                break;
            case 1003:
                res = R.string.membership_point;
                break;
            case 1006:
                res = R.string.sign_in;
                break;
            case 1002:
                res = R.string.service;
                break;
            default:
                break;
        }
        return getContext().getString(res);
    }

    @Override
    public void handleAction(int type, Object data) {
        // Type 0 loads a bundled asset page directly, with no request.
        if (type == 0) {
            getView().onPageUrlFetched("file:////android_asset/software_notice.htm");
        } else if (type > 1000) {
            // Types above 1000 use the config URL request with 1000 taken off, so 1004 asks for 4;
            // type 1001 with data instead passes data as a String to getCfNewsUrl.
            if (type == 1001 && data != null) {
                subscribe(ApiRequests.getCfNewsUrl((String) data),
                        updated -> getView().onPageUrlFetched(updated.getUrl()));
            } else {
                subscribe(ApiRequests.getCfUrl(type - 1000),
                        updated -> getView().onPageUrlFetched(updated.getUrl()));
            }
        } else {
            // Any other type is a notice request, where data must be a Long park id or null, and
            // null is sent as 0.
            long parkId = data == null ? 0 : (long) data;
            subscribe(ApiRequests.fetchNotices(type, parkId),
                    updated -> getView().onPageUrlFetched(updated.getUrl()));
        }
    }
}
