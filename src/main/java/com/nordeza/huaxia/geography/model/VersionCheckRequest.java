/*
 * Checks whether a newer app version is available. checkUpdate posts a fixed typeId, compares the
 * server's version string with the installed version name, and passes an available update to
 * AppUpdater. There is no callback, so the result is shown only through AppUpdater or toasts. The
 * isCheck flag controls whether the no-update and error outcomes show a toast at all, while an
 * available update is offered either way.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.VersionUpdateBean;
import com.nordeza.huaxia.geography.utils.AppUpdater;
import com.nordeza.huaxia.geography.utils.AppUtil;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckRequest {
    /**
     * Only the activity is stored. It supplies the installed version name, the API client, and the
     * context for toasts and the updater.
     */
    public VersionCheckRequest(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;

    public void checkUpdate(boolean isCheck) {
        Map<String, String> acquisitionItem = new HashMap<>();
        // The value is built by string concatenation, so the JSON carries "typeId":"1" as a
        // string, not a number.
        acquisitionItem.put("typeId", 1 + "");
        Gson gson = new Gson();
        String acquisitionJson = gson.toJson(acquisitionItem);
        RequestBody acquisitionRequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                acquisitionJson);
        CookieApiClient.getInstance(activity).getApiService().getVersionUpdate(acquisitionRequestBody).enqueue(
                new Callback<Result<VersionUpdateBean>>() {
                    @Override
                    public void onResponse(Call<Result<VersionUpdateBean>> call, Response<Result<VersionUpdateBean>> response) {
                        if (response.isSuccessful()) {
                            Result<VersionUpdateBean> result = response.body();
                            VersionUpdateBean versionUpdateBean = result.getData();
                            if (result.getType().equals("info")) {
                                // An info reply whose data is null ends here with no toast, even
                                // when isCheck is true.
                                if (versionUpdateBean != null) {
                                    String currentEdition = AppUtil.getVersionName(activity);
                                    String lastEdition = versionUpdateBean.getVersion();
                                    // Both names are split on literal dots. Indices 1 and 2 are
                                    // read and index 0 is never compared. For example, "1.4.7"
                                    // gives big 4 and small 7. A name with fewer than three parts
                                    // throws ArrayIndexOutOfBoundsException, and a non-numeric
                                    // part throws NumberFormatException.
                                    String[] currentEditionNumberStr = currentEdition.split("\\.");
                                    String[] lastEditionNumberStr = lastEdition.split("\\.");
                                    int currentBigEdition = Integer.valueOf(currentEditionNumberStr[1]);
                                    int currentSmallEdition = Integer.valueOf(currentEditionNumberStr[2]);
                                    int lastBigEdition = Integer.valueOf(lastEditionNumberStr[1]);
                                    int lastSmallEdition = Integer.valueOf(lastEditionNumberStr[2]);
                                    // An update is offered when the server's big part is higher, or
                                    // equal with a higher small part. The last argument is false when
                                    // the big part is higher and true otherwise. Against current 1.4.7,
                                    // server 1.5.0 passes false and 1.4.9 passes true.
                                    if (currentBigEdition < lastBigEdition || (currentBigEdition == lastBigEdition && currentSmallEdition < lastSmallEdition)) {
                                        if (currentBigEdition < lastBigEdition) {
                                            AppUpdater.checkUpdate(activity, "Yes", versionUpdateBean.getVersion(), versionUpdateBean.getFileBrowseUrl(), versionUpdateBean.getMemo(), "", false);
                                        } else {
                                            AppUpdater.checkUpdate(activity, "Yes", versionUpdateBean.getVersion(), versionUpdateBean.getFileBrowseUrl(), versionUpdateBean.getMemo(), "", true);
                                        }
                                    } else {
                                        // The up-to-date toast appears only for a check made with
                                        // isCheck true.
                                        if (isCheck) {
                                            ToastUtils.showCenterToast("当前已是最新版本", activity);
                                        }
                                    }
                                }
                            } else if (isCheck) {
                                ToastUtils.showCenterToast(result.getMessage(), activity);
                            }
                        } else {
                            // Like the up-to-date case, an HTTP error is silent unless isCheck is
                            // true.
                            if (isCheck) {
                                ToastUtils.showCenterToast("请求数据失败", activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<VersionUpdateBean>> call, Throwable t) {
                        // With isCheck false a network failure produces no feedback at all.
                        if (isCheck) {
                            ToastUtils.showCenterToast("网络连接错误", activity);
                        }
                    }
                }
        );
    }
}
