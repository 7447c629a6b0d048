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

import retrofit2.b.a_2;
import retrofit2.b.f;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.u;
import retrofit2.b.v;
import retrofit2.b.w;
import retrofit2.b_2;

/**
 * Used through both ApiClient and CookieApiClient. Every path string resolves against
 * ApiConfig.baseUrl. Most calls take one RequestBody that the caller fills.
 */
public interface ApiService {
    @o(a = "informMsg/private/list/get")
    b_2<Result<RowsBean<MessageBean>>> getPrivateMessages(@a_2 RequestBody params);
    /**
     * The count arrives as a String, so callers must parse it and handle an empty or non-numeric
     * value.
     */
    @o(a = "informMsg/unHandle/count/get")
    b_2<Result<String>> getUnhandledMessageCount(@a_2 RequestBody params);
    @o(a = "informMsg/recvState/handled/do")
    b_2<Result<String>> markMessageHandled(@a_2 RequestBody params);
    @o(a = "informMsg/deleted/do")
    b_2<Result<String>> deleteMessage(@a_2 RequestBody params);
    //更新订阅数据
    @o(a = "news/subscribeSet/list/do")
    b_2<Result<List<SubscrCofigBean>>> getSubscribeSettings(@a_2 RequestBody params);
    //检查某一期刊是否已订阅
    @o(a = "member/isSubscribe/do")
    b_2<Result<String>> checkSubscribed(@a_2 RequestBody params);
    @o(a = "order/cdkey/activat/do")
    b_2<Result<String>> activateCdKey(@a_2 RequestBody params);
    @o(a = "app/version/get/do")
    b_2<Result<VersionUpdateBean>> getVersionUpdate(@a_2 RequestBody params);
    //是否包年序列
    @o(a = "member/isOneYearSubscribe/do")
    b_2<Result<Boolean>> checkOneYearSubscribe(@a_2 RequestBody params);

    @o(a = "community/banner/list/get")
    b_2<Result<List<Banners>>> getCommunityBanners(@a_2 RequestBody params);
    @o(a = "community/type/list/get")
    b_2<Result<List<CommunityClassifyBean>>> getCommunityTypes(@a_2 RequestBody params);
    @o(a = "community/opus/list/get")
    b_2<Result<RowsBean<ProductionBean>>> getCommunityOpus(@a_2 RequestBody params);
    @o(a = "community/hotComment/list/get")
    b_2<Result<RowsBean<EditHotCommentBean>>> getHotComments(@a_2 RequestBody params);
    @o(a = "community/opus/save/do")
    b_2<Result<ProductionBean>> saveOpus(@a_2 RequestBody params);
    @o(a = "community/mine/opus/list/get")
    b_2<Result<RowsBean<ProductionBean>>> getMyOpus(@a_2 RequestBody params);
    @o(a = "community/opus/delete/do")
    b_2<Result<String>> deleteOpus(@a_2 RequestBody params);
    /**
     * Takes no arguments. Only CookieApiClient attaches a cookie to it.
     */
    @f(a = "user/logout/jsp")
    b_2<Result<String>> logout();
    /**
     * Names no path, unlike its neighbours, and takes a path string besides the body. Whatever
     * path is passed, the reply must fit HomeBean.
     */
    @o
    @v
    b_2<Result<HomeBean>> postDynamicHome(@w String path, @a_2 RequestBody params);
    /**
     * The only multipart call. Parts go as MultipartBody.Part values and extra fields as a string
     * map, with no RequestBody. The reply is read as HeadportraitBean whatever is uploaded.
     */
    @l
    @o(a = "file/upload")
    b_2<Result<HeadportraitBean>> uploadFile(@q List<MultipartBody.Part> parts, @u Map<String, String> params);
    @o(a = "article/articleDiscat/list/get")
    b_2<Result<List<HomeBean>>> getArticleDiscatList(@a_2 RequestBody params);

    //按完整地址获取内容
    @f
    @v
    rx.b_2<ResponseBody> fetchUrl(@w String url);

    /**
     * Returns the raw body, not a Result. The caller must read and close the ResponseBody or the
     * connection is not released.
     */
    @f(a = "xutil/checkCode.do")
    b_2<ResponseBody> getCheckCode();

    /**
     * Same shape as postDynamicHome, but the reply to the passed path must fit NewspaperOrder.
     */
    @o
    @v
    b_2<Result<NewspaperOrder>> postDynamicOrder(@w String path, @a_2 RequestBody params);

    @o(a = "article/get/do")
    b_2<Result<ArticleDetailsBean>> getArticleDetails(@a_2 RequestBody params);

    @o(a = "news/paperNo/list/get")
    b_2<Result<RowsBean<KanWuBean>>> getKanwuList(@a_2 RequestBody params);

    @o(a = "news/paperNo/get/do")
    b_2<Result<KanwuDetailsBean>> getKanwuDetails(@a_2 RequestBody params);

    @o(a = "article/list/get")
    b_2<Result<RowsBean<SearchArticleBean>>> searchArticles(@a_2 RequestBody params);

    @o(a = "notify/send/for/regist/do")
    b_2<Result<Boolean>> sendRegisterNotify(@a_2 RequestBody params);

    @o(a = "user/regist/do")
    b_2<Result<String>> register(@a_2 RequestBody params);

    @o(a = "user/login/do")
    b_2<Result<String>> login(@a_2 RequestBody params);

    /**
     * Raw Result with no type argument, so the payload type is not fixed and callers must cast or
     * inspect it.
     */
    @o(a = "user/login/user3Rd/do")
    b_2<Result> loginThirdParty(@a_2 RequestBody params);

    @o(a = "user/login/smsCode/do")
    b_2<Result<String>> loginWithSmsCode(@a_2 RequestBody params);

    @o(a = "notify/send/for/login/smsCode/do")
    b_2<Result<Boolean>> sendLoginSmsCode(@a_2 RequestBody params);

    @o(a = "notify/send/for/normal/do")
    b_2<Result<Boolean>> sendNotify(@a_2 RequestBody params);

    @o(a = "user/logined/logPass/reset/do")
    b_2<Result<String>> resetPasswordLoggedIn(@a_2 RequestBody params);

    @o(a = "user/logPass/reset/do")
    b_2<Result<String>> resetPassword(@a_2 RequestBody params);

    @o(a = "notify/send/for/logPass/do")
    b_2<Result<Boolean>> sendResetPasswordNotify(@a_2 RequestBody params);

    @o(a = "notify/send/for/UpdatePass/do")
    b_2<Result<Boolean>> sendUpdatePasswordNotify(@a_2 RequestBody params);

    @o(a = "user/current/get")
    b_2<Result<UserInfoBean>> getCurrentUser(@a_2 RequestBody params);

    @o(a = "user/info/update/do")
    b_2<Result<UserInfoBean>> updateUserInfo(@a_2 RequestBody params);

    @o(a = "member/comment/save/do")
    b_2<Result<String>> saveComment(@a_2 RequestBody params);

    @o(a = "article/memberComment/list/get")
    b_2<Result<RowsBean<Comment>>> getMemberComments(@a_2 RequestBody params);
    @o(a = "member/concern/ishave/do")
    b_2<Result<Collect>> checkCollected(@a_2 RequestBody params);

    @o(a = "member/concern/save/do")
    b_2<Result<Collect>> saveCollect(@a_2 RequestBody params);

    @o(a = "member/concern/delete/do")
    b_2<Result<String>> deleteCollect(@a_2 RequestBody params);

    @o(a = "member/concern/list/get")
    b_2<Result<RowsBean<Collect>>> getCollectList(@a_2 RequestBody params);

    @o(a = "news/adverts/get")
    b_2<Result<List<AdvBean>>> getAdverts(@a_2 RequestBody params);

    @o(a = "order/memberNo/list/get")
    b_2<Result<RowsBean<BuysBean>>> getBuysList(@a_2 RequestBody params);
}
