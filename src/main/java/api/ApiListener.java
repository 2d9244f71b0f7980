/*
 * Declares the app's server calls as a Retrofit interface whose relative paths come from
 * Constants. A caller builds an implementation from a RestAdapter and calls a method with a
 * Callback, as HistoryActivity does with getCodesForUser. Calls fall into three groups: user and
 * code creation or editing, sharing a code to a network, and lookups of codes and shares by user,
 * code, share or link.
 */
package api;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import utils.Constants;

/**
 * Retrofit endpoint definitions. The two share calls POST their arguments as a form body, so the
 * sharer's profile stays out of the URL; every other call is a GET whose arguments travel in the
 * query string. Calls are asynchronous, and the result reaches the Callback as a raw String that
 * the caller parses as JSON.
 */
public interface ApiListener {

  /**
   * Every argument becomes a query parameter; Retrofit omits any whose value is null, so, for
   * example, a null existingUserId sends no userId parameter.
   */
  @GET(Constants.CREATE_USER)
  void createUser(@Query("deviceName") String deviceName,
                  @Query("deviceId") String deviceId,
                  @Query("deviceType") String deviceType,
                  @Query("deviceModel") String deviceModel,
                  @Query("appVersion") String appVersion,
                  @Query("osVersion") String osVersion,
                  @Query("debug") String debugMode,
                  @Query("userId") String existingUserId,
                  Callback<String> cb
  );

  /**
   * Title and link travel URL-encoded in the query string.
   */
  @GET(Constants.CREATE_CODE)
  void createCode(@Query("userId") String userId,
                  @Query("title") String title,
                  @Query("link") String link,
                  Callback<String> cb
  );

  /**
   * Addresses the code by codeId rather than userId, sending the same title and link parameters as
   * createCode.
   */
  @GET(Constants.EDIT_CODE)
  void editCode(@Query("codeId") String codeId,
                @Query("title") String title,
                @Query("link") String link,
                Callback<String> cb
  );

  /**
   * All profile fields, including email and birthday, are sent in the form body.
   */
  @FormUrlEncoded
  @POST(Constants.SHARE_VIA_FACEBOOK)
  void shareViaFacebook(@Field("username") String userName,
                        @Field("codeId") String codeId,
                        @Field("userId") String userId,
                        @Field("photo") String userImage,
                        @Field("name") String name,
                        @Field("promotion") String promotion,
                        @Field("gender") String gender,
                        @Field("birthday") String birthday,
                        @Field("email") String email,
                        @Field("facebookId") String facebookId,
                        Callback<String> cb
  );

  /**
   * The first six fields match shareViaFacebook; description takes the place of the gender,
   * birthday, email and facebookId fields.
   */
  @FormUrlEncoded
  @POST(Constants.SHARE_VIA_TWITTER)
  void shareViaTwitter(@Field("username") String userName,
                       @Field("codeId") String codeId,
                       @Field("userId") String userId,
                       @Field("photo") String userImage,
                       @Field("name") String name,
                       @Field("promotion") String promotion,
                       @Field("description") String description,
                       Callback<String> cb
  );

  /**
   * Share lists per code are split by network, one endpoint each, both keyed only by codeId.
   */
  @GET(Constants.GET_FACEBOOK_SHARES_FOR_CODE)
  void getFacebookSharesForCode(@Query("codeId") String codeId,
                                Callback<String> cb
  );

  @GET(Constants.GET_TWITTER_SHARES_FOR_CODE)
  void getTwitterSharesForCode(@Query("codeId") String codeId,
                               Callback<String> cb
  );

  @GET(Constants.GET_DETAILS_FOR_CODE)
  void getDetailsForCode(@Query("codeId") String codeId,
                         Callback<String> cb
  );

  /**
   * Keyed by shareId, unlike the codeId lookups above.
   */
  @GET(Constants.GET_DETAILS_FOR_SHARE)
  void getDetailsForShare(@Query("shareId") String shareId,
                          Callback<String> cb
  );

  /**
   * HistoryActivity reads this response's content.codes array to build its list.
   */
  @GET(Constants.GET_CODES_FOR_USER)
  void getCodesForUser(@Query("userId") String userId,
                       Callback<String> cb
  );

  @GET(Constants.GET_SHARES_FOR_USER)
  void getSharesForUser(@Query("userId") String userId,
                        Callback<String> cb
  );

  /**
   * Finds a code by its title and link rather than by an id.
   */
  @GET(Constants.GET_CODE_BY_LINK)
  void getCodeByLink(@Query("title") String title,
                     @Query("link") String link,
                     Callback<String> cb
  );

}
