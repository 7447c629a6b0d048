/*
 * Loads a page of comments for an article and posts new comments, reporting through
 * CommentCallback. Listing builds the same paged query shape as the other list requesters
 * (keywords, filterItems, sortItems, pagination) and unwraps the rows from a RowsBean. Adding
 * posts the article id and text and treats a Result type of "info" as success. Failures pass null
 * or false to the callback, and every failure path except a reply with no data also shows a toast.
 */
package com.nordeza.huaxia.geography.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordeza.huaxia.geography.bean.Comment;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRequester {

    private CommentCallback callback;
    private Activity activity;

    public CommentRequester(CommentCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public interface CommentCallback {
        void onCommentAdded(boolean isSuccess);
        void onComments(List<Comment> comments);
    }

    /**
     * 获取评论列表
     * @param articleId 文章ID
     * @param pageSize 每页数量
     * @param pageNumber 页码
     */
    public void loadComments(String articleId, String pageSize, String pageNumber){
        Gson gson = new Gson();
        Map<String, Object> filterItems = new HashMap<>();  //过滤条件  --- 文章ID
        filterItems.put("articleId", articleId);

        // Left empty, so it serializes as {} and no sort order is sent.
        Map<String, String> sortItems = new HashMap<>();      //排序条件

        Map<String, String> pagination = new HashMap<>();  //分页条件
        // totalCount is fixed at "0" in the request. All three pagination values are strings, so a
        // pageSize of "20" is serialized as "20", not 20.
        pagination.put("totalCount", "0");
        pagination.put("pageSize", pageSize);
        pagination.put("pageNumber", pageNumber);

        // Gson writes this as
        // {"keywords":"","filterItems":{"articleId":...},"sortItems":{},"pagination":{...}}, with
        // key order following HashMap iteration.
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", "");
        params.put("filterItems", filterItems);
        params.put("sortItems", sortItems);
        params.put("pagination", pagination);

        String data = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().getMemberComments(body)
                .enqueue(new Callback<Result<RowsBean<Comment>>>() {
                    @Override
                    public void onResponse(Call<Result<RowsBean<Comment>>> call, Response<Result<RowsBean<Comment>>> response) {
                        if (response.isSuccessful()){
                            Result<RowsBean<Comment>> result = response.body();
                            // A successful reply without data passes null to onComments with no
                            // toast, unlike the HTTP-error and failure paths.
                            if (result.getData() != null){
                                // Only the rows are forwarded; the rest of the RowsBean is
                                // dropped.
                                List<Comment> comments = result.getData().getRows();
                                callback.onComments(comments);
                            } else {
                                callback.onComments(null);
                            }
                        } else {
                            ToastUtils.showCenterToast("请求数据失败", activity);
                            callback.onComments(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<RowsBean<Comment>>> call, Throwable t) {
                        ToastUtils.showCenterToast("网络连接错误", activity);
                        callback.onComments(null);
                    }
                });
    }

    /**
     * 添加评论
     * @param articleId 文章ID
     * @param content 评论内容
     */
    public void addComment(String articleId, String content){
        Map<String, Object> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("content", content);
        String data = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        CookieApiClient.getInstance(activity).getApiService().saveComment(body)
                .enqueue(new Callback<Result<String>>() {
                    @Override
                    public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                        if (response.isSuccessful()){
                            Result<String> result = response.body();
                            // Success depends only on the type being exactly "info"; the server
                            // message is toasted either way.
                            if (result.getType().equals("info")){
                                callback.onCommentAdded(true);
                            } else {
                                callback.onCommentAdded(false);
                            }
                            ToastUtils.showCenterToast(result.getMessage(), activity);
                        } else {
                            callback.onCommentAdded(false);
                            ToastUtils.showCenterToast("添加评论失败", activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        // A transport failure shows the same "请求数据失败" text that loadComments uses
                        // for an HTTP error, not the network-error text.
                        ToastUtils.showCenterToast("请求数据失败", activity);
                        callback.onCommentAdded(false);
                    }
                });
    }
}
