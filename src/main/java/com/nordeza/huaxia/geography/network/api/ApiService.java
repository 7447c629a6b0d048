/*
 * Declares the server's HTTP endpoints as a Retrofit interface, and ApiClient and CookieApiClient
 * each turn it into a proxy bound to ApiConfig.baseUrl. Most methods POST a caller-built
 * RequestBody to a path relative to that base and return a Call whose reply Gson decodes into a
 * Result wrapper. That wrapper holds a List, a RowsBean, a bean, a String or a Boolean. The @Url
 * methods take their address from the caller. fetchUrl and getCheckCode hand back the raw body,
 * and uploadFile sends multipart parts with query parameters.
 */
package com.nordeza.huaxia.geography.network.api;

import com.nordeza.huaxia.geography.bean.AdvBean;
import com.nordeza.huaxia.geography.bean.ArticleDetailsBean;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.BuysBean;
import com.nordeza.huaxia.geography.bean.Collect;
import com.nordeza.huaxia.geography.bean.Comment;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.bean.EditHotCommentBean;
import com.nordeza.huaxia.geography.bean.HeadportraitBean;
import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.bean.KanWuBean;
import com.nordeza.huaxia.geography.bean.KanwuDetailsBean;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.bean.RowsBean;
import com.nordeza.huaxia.geography.bean.SearchArticleBean;
import com.nordeza.huaxia.geography.bean.SubscrCofigBean;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.bean.VersionUpdateBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import retrofit2.Call;

public interface ApiService {
    /**
     * Replies typed RowsBean<T> wrap their rows of T in a RowsBean object, unlike the bare List<T>
     * replies such as getSubscribeSettings or getCommunityBanners.
     */
    @POST("informMsg/private/list/get")
    Call<Result<RowsBean<MessageBean>>> getPrivateMessages(@Body RequestBody params);
    @POST("informMsg/unHandle/count/get")
    Call<Result<String>> getUnhandledMessageCount(@Body RequestBody params);
    @POST("informMsg/recvState/handled/do")
    Call<Result<String>> markMessageHandled(@Body RequestBody params);
    @POST("informMsg/deleted/do")
    Call<Result<String>> deleteMessage(@Body RequestBody params);
    //更新订阅数据
    @POST("news/subscribeSet/list/do")
    Call<Result<List<SubscrCofigBean>>> getSubscribeSettings(@Body RequestBody params);
    //检查某一期刊是否已订阅
    @POST("member/isSubscribe/do")
    Call<Result<String>> checkSubscribed(@Body RequestBody params);
    @POST("order/cdkey/activat/do")
    Call<Result<String>> activateCdKey(@Body RequestBody params);
    @POST("app/version/get/do")
    Call<Result<VersionUpdateBean>> getVersionUpdate(@Body RequestBody params);
    //是否包年序列
    @POST("member/isOneYearSubscribe/do")
    Call<Result<Boolean>> checkOneYearSubscribe(@Body RequestBody params);

    @POST("community/banner/list/get")
    Call<Result<List<Banners>>> getCommunityBanners(@Body RequestBody params);
    @POST("community/type/list/get")
    Call<Result<List<CommunityClassifyBean>>> getCommunityTypes(@Body RequestBody params);
    @POST("community/opus/list/get")
    Call<Result<RowsBean<ProductionBean>>> getCommunityOpus(@Body RequestBody params);
    @POST("community/hotComment/list/get")
    Call<Result<RowsBean<EditHotCommentBean>>> getHotComments(@Body RequestBody params);
    @POST("community/opus/save/do")
    Call<Result<ProductionBean>> saveOpus(@Body RequestBody params);
    @POST("community/mine/opus/list/get")
    Call<Result<RowsBean<ProductionBean>>> getMyOpus(@Body RequestBody params);
    @POST("community/opus/delete/do")
    Call<Result<String>> deleteOpus(@Body RequestBody params);
    /**
     * This GET uses a fixed path and sends no body, so any user it applies to can only come from
     * the headers and cookies the calling client adds.
     */
    @GET("user/logout/jsp")
    Call<Result<String>> logout();
    @POST
    @Streaming
    Call<Result<HomeBean>> postDynamicHome(@Url String path, @Body RequestBody params);
    /**
     * Each part becomes its own multipart section, while the map's entries go into the URL as
     * query parameters, not into the body.
     */
    @Multipart
    @POST("file/upload")
    Call<Result<HeadportraitBean>> uploadFile(@Part List<MultipartBody.Part> parts, @QueryMap Map<String, String> params);
    @POST("article/articleDiscat/list/get")
    Call<Result<List<HomeBean>>> getArticleDiscatList(@Body RequestBody params);

    //按完整地址获取内容
    @GET
    @Streaming
    rx.Observable<ResponseBody> fetchUrl(@Url String url);

    /**
     * A ResponseBody return skips the Gson converter, so the caller gets the reply bytes as sent
     * and has to close the body after reading.
     */
    @GET("xutil/checkCode.do")
    Call<ResponseBody> getCheckCode();

    @POST
    @Streaming
    Call<Result<NewspaperOrder>> postDynamicOrder(@Url String path, @Body RequestBody params);

    @POST("article/get/do")
    Call<Result<ArticleDetailsBean>> getArticleDetails(@Body RequestBody params);

    @POST("news/paperNo/list/get")
    Call<Result<RowsBean<KanWuBean>>> getKanwuList(@Body RequestBody params);

    @POST("news/paperNo/get/do")
    Call<Result<KanwuDetailsBean>> getKanwuDetails(@Body RequestBody params);

    @POST("article/list/get")
    Call<Result<RowsBean<SearchArticleBean>>> searchArticles(@Body RequestBody params);

    @POST("notify/send/for/regist/do")
    Call<Result<Boolean>> sendRegisterNotify(@Body RequestBody params);

    @POST("user/regist/do")
    Call<Result<String>> register(@Body RequestBody params);

    /**
     * When called through CookieApiClient, any Set-Cookie header in this reply goes into its
     * PersistentCookieJar and is sent on later matching requests.
     */
    @POST("user/login/do")
    Call<Result<String>> login(@Body RequestBody params);

    /**
     * Result is used here without a type argument, so Gson fills the payload with generic maps,
     * lists or primitives rather than a bean.
     */
    @POST("user/login/user3Rd/do")
    Call<Result> loginThirdParty(@Body RequestBody params);

    @POST("user/login/smsCode/do")
    Call<Result<String>> loginWithSmsCode(@Body RequestBody params);

    @POST("notify/send/for/login/smsCode/do")
    Call<Result<Boolean>> sendLoginSmsCode(@Body RequestBody params);

    @POST("notify/send/for/normal/do")
    Call<Result<Boolean>> sendNotify(@Body RequestBody params);

    /**
     * This reset path sits under user/logined, while resetPassword below uses a path without that
     * segment, so each expects whatever body fields its own endpoint reads.
     */
    @POST("user/logined/logPass/reset/do")
    Call<Result<String>> resetPasswordLoggedIn(@Body RequestBody params);

    @POST("user/logPass/reset/do")
    Call<Result<String>> resetPassword(@Body RequestBody params);

    @POST("notify/send/for/logPass/do")
    Call<Result<Boolean>> sendResetPasswordNotify(@Body RequestBody params);

    @POST("notify/send/for/UpdatePass/do")
    Call<Result<Boolean>> sendUpdatePasswordNotify(@Body RequestBody params);

    @POST("user/current/get")
    Call<Result<UserInfoBean>> getCurrentUser(@Body RequestBody params);

    @POST("user/info/update/do")
    Call<Result<UserInfoBean>> updateUserInfo(@Body RequestBody params);

    @POST("member/comment/save/do")
    Call<Result<String>> saveComment(@Body RequestBody params);

    @POST("article/memberComment/list/get")
    Call<Result<RowsBean<Comment>>> getMemberComments(@Body RequestBody params);
    /**
     * Checking and saving both return the Collect record, while deleteCollect returns only a
     * String.
     */
    @POST("member/concern/ishave/do")
    Call<Result<Collect>> checkCollected(@Body RequestBody params);

    @POST("member/concern/save/do")
    Call<Result<Collect>> saveCollect(@Body RequestBody params);

    @POST("member/concern/delete/do")
    Call<Result<String>> deleteCollect(@Body RequestBody params);

    @POST("member/concern/list/get")
    Call<Result<RowsBean<Collect>>> getCollectList(@Body RequestBody params);

    @POST("news/adverts/get")
    Call<Result<List<AdvBean>>> getAdverts(@Body RequestBody params);

    @POST("order/memberNo/list/get")
    Call<Result<RowsBean<BuysBean>>> getBuysList(@Body RequestBody params);
}
