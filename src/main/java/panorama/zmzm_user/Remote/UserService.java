/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a Call that the
 * caller executes or enqueues. The relative paths resolve against the base URL that ApiUtlis
 * passes in. Most methods take the caller's token in an Authorization header and a language code
 * in X-localization. List endpoints are paged through a page query parameter. Several methods post
 * to the same user/update/profile path but send different parameter sets, so the server tells them
 * apart by which fields arrive.
 */
package panorama.zmzm_user.Remote;

import okhttp3.MultipartBody;

import panorama.zmzm_user.Modules.AddCommentResponse.AddCommentResponse;
import panorama.zmzm_user.Modules.ChatResponse.ChatResponse;
import panorama.zmzm_user.Modules.CommonResponses.SimpleStringResponse;
import panorama.zmzm_user.Modules.ContactUsResponse.ContactUsResponse;
import panorama.zmzm_user.Modules.FavouriteResponse.FavouriteResponse;
import panorama.zmzm_user.Modules.FavouritedUserFirmsResponses.FavouritedUserFirmsResponse;
import panorama.zmzm_user.Modules.ForgetPasswordResponse.ForgetPasswordResponse;
import panorama.zmzm_user.Modules.GetDonersResponse.GetAllDoners;
import panorama.zmzm_user.Modules.GetFirmsResponses.GetFirmsResponse;
import panorama.zmzm_user.Modules.HomeCategoriesResponses.HomeCategoriesResponse;
import panorama.zmzm_user.Modules.HomeResponse.HomeResponse;
import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.MapOfSubscribersResponses.MapOfSubscribersResponse;
import panorama.zmzm_user.Modules.NotificationsResponses.NotificationsResponse;
import panorama.zmzm_user.Modules.OffersResponse.OffersResponse;
import panorama.zmzm_user.Modules.ResponseCheckChat.ResponseCheckChat;
import panorama.zmzm_user.Modules.ResponseGetInbox.ResponseGetInbox;
import panorama.zmzm_user.Modules.ResponseServices.ResponseServices;
import panorama.zmzm_user.Modules.ResponseServicesChats.ResponseServicesChats;
import panorama.zmzm_user.Modules.ResponseSingleFirm.ResponseSingleFirm;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.Modules.SimpleItemResponse.SimpleItemResponse;
import panorama.zmzm_user.Modules.SubCategoryResponse.SubCategoryResponse;
import panorama.zmzm_user.Modules.ViewsResponses.ViewsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each method's annotations fix the verb, path and parameter encoding. Changing an annotation
 * changes the wire request, not just a name.
 */
public interface UserService {

    /**
     * Authorization is a varargs array, so Retrofit adds one header per element. Passing no token
     * sends the request without any Authorization header, and Java requires this varargs parameter
     * to come last.
     */
    @GET("home_page")
    Call<HomeResponse> getHomeResponse(@Header("X-localization")String lang, @Header("Authorization") String... auth);

    /**
     * The static Content-Type header goes out even though a GET carries no body here; the page
     * number travels in the URL.
     */
    @GET("views")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ViewsResponse> MostWatched(@Header("X-localization")String lang,
                                    @Header("Authorization") String auth,
                                    @Query("page") int page);

    @GET("favourites")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<FavouritedUserFirmsResponse> FavouritedFirms(@Header("X-localization")String lang,
                                                      @Header("Authorization")String auth,
                                                      @Query("page")int page);

    /**
     * The path placeholder {id} is filled from firmID. Being an int, it is always present and
     * always numeric.
     */
    @GET("favourites/{id}")
    Call<FavouriteResponse> FAVOURITE_RESPONSE_CALL(@Header("X-localization")String lang,
                                                    @Header("Authorization")String auth,
                                                    @Path("id")int firmID);

    /**
     * The token is optional through varargs, while page is always sent because it is a primitive
     * int.
     */
    @GET("user/categories")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<HomeCategoriesResponse> GetAllCategories(@Query("page")int page,
                                                  @Header("Authorization")String... auth);

    @GET("user/categories/{ID}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<SubCategoryResponse> SUB_CATEGORY_RESPONSE_CALL(@Path("ID")int ID,
                                                         @Query("page")int page,
                                                         @Header("Authorization")String... auth);
    /**
     * Unlike the category calls, Authorization is a single String here, so callers must always
     * supply one value.
     */
    @GET("user/firms/{ID}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetFirmsResponse> GetFirms(@Path("ID")int ID,
                                    @Query("page")int page,
                                    @Header("Authorization")String auth);

    /**
     * Every value travels as a query parameter and nothing goes in a body. Because value is a
     * boxed Float, Retrofit leaves the rating out of the URL when it is null.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("suggestions/create")
    Call<AddCommentResponse> AddComment(@Header("Authorization") String token,
                                        @Query("firm_id") int firm_id,
                                        @Query("description") String description,
                                        @Query("value") Float value);

    /**
     * FormUrlEncoded puts phone, password and the device's FCM token in a form body instead of the
     * URL. Retrofit requires at least one Field on such a method.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<LoginResponse> loginUser(@Field("phone") String phone,
                              @Field("password") String password,
                              @Field("fcm_token_android") String token);

    /**
     * Only the token is sent; the call takes no paging or language parameters.
     */
    @GET("subscribers")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<MapOfSubscribersResponse> GetSubscribers(@Header("Authorization")String auth);

    @GET("user/notifications")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<NotificationsResponse> getNotifications(@Header("X-localization")String lang,
                                                 @Header("Authorization")String auth,
                                                 @Query("page")int page);
    /**
     * The encodings are mixed: name, email, phone, token and coordinates go in the query string,
     * while the two password fields go in the form body. lat and long are primitive doubles, so
     * they are always sent, even as 0.0.
     */
    @POST("auth/register/client")
    @FormUrlEncoded
    Call<LoginResponse> Register(@Query("name") String name,
                                 @Query("email") String email,
                                 @Query("phone") String phone,
                                 @Field("password") String password,
                                 @Field("password_confirmation")String confirmPassword,
                                 @Query("fcm_token_android")String token,
                                 @Query("lat")double lat,
                                 @Query("long")double lon);

    /**
     * This posts to the profile update path with nothing but the token. It returns the same
     * LoginResponse shape as the other calls to this path.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user/update/profile")
    Call<LoginResponse> callUser (@Header("Authorization") String token);

    /**
     * The token is optional through varargs, so a single firm can be requested without signing in.
     */
    @GET("firms/single/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ResponseSingleFirm> GetSingleFirm (@Path("id") int id,
                                            @Header("Authorization") String... token);

    @GET("chats")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ResponseGetInbox> getInbox (@Header("X-localization") String local,
                                     @Header("Authorization") String token,
                                     @Query("page") int page);

    /**
     * The message text is sent as a body query parameter in the URL, and id selects the chat in
     * the path.
     */
    @POST("chats/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<SimpleStringResponse> sendMessage (@Header("Authorization") String token,
                                      @Path("id") int id,
                                      @Query("body") String body);

    /**
     * The same chats/{id} path as sendMessage, but through GET, with paging and localization
     * added.
     */
    @GET("chats/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ChatResponse> getChatMessages (@Header("X-localization") String local,
                                        @Header("Authorization") String token,
                                        @Path("id") int id,
                                        @Query("page") int page);

    /**
     * These lookup calls send no token and no language header. All four below share the
     * SimpleItemResponse shape, and the ones taking an id nest under a parent item.
     */
    @GET("areas")
    Call<SimpleItemResponse> getAreas();

    @GET("cities/{id}")
    Call<SimpleItemResponse> getCities(@Path("id") int id);

    @GET("categories/{id}")
    Call<SimpleItemResponse> getSubCategories(@Path("id") int id);

    @GET("categories")
    Call<SimpleItemResponse> getCategories();

    /**
     * The id in the path selects whose services are listed.
     */
    @GET("services/{id}")
    Call<ResponseServices> getServices(@Path("id") int id);

    /**
     * Although it is a POST, all filters and the page go in the query string. services is a single
     * String, so any list of services must already be joined by the caller.
     */
    @POST("service_request")
    Call<ResponseServicesChats> getServicesChats(@Query("city_id") int city_id,
                                                 @Query("sub_category_id") int sub_category_id,
                                                 @Query("services") String services,
                                                 @Query("page") int page);

    @GET("offers")
    Call<OffersResponse> getOffers(@Query("page") int pageNumber);

    /**
     * The multipart image part is added as-is. Retrofit requires a MultipartBody.Part parameter to
     * have no part name in the annotation because the Part carries its own. Text fields still go
     * in the query string.
     */
    @Multipart
    @POST("user/update/profile")
    Call<LoginResponse> updateProfile(@Header("Authorization") String token,
                                      @Query("name") String name,
                                      @Query("email") String email,
                                      @Query("phone") String phone,
                                      @Part MultipartBody.Part image,
                                      @Query("lat") double lat,
                                      @Query("long") double lon);

    /**
     * This posts to the same profile path but sends only coordinates, so it moves the stored
     * location without touching the other profile fields.
     */
    @POST("user/update/profile")
    Call<LoginResponse> updateUserLocation(@Header("Authorization") String auth,
                                           @Query("lat") double lat,
                                           @Query("long") double lon);

    /**
     * Top-rated and most-viewed return the same GetFirmsResponse as GetFirms, so one adapter can
     * show all three. The token is optional.
     */
    @GET("most_rated")
    Call<GetFirmsResponse> getTopRated(@Query("page") int pageNumber,
                                       @Header("Authorization") String... auth);

    @GET("most_viewed")
    Call<GetFirmsResponse> getMostViewed(@Query("page") int pageNumber,
                                         @Header("Authorization") String... auth);

    /**
     * The id in the path selects which chat is checked before messaging. The token and language go
     * in headers.
     */
    @GET("check_chat/{ID}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ResponseCheckChat> checkChat(@Header("X-localization") String local,
                                      @Header("Authorization") String token,
                                      @Path("ID") int id);

    @GET("about")
    Call<StringResponse> about();

    @GET("contact")
    Call<ContactUsResponse> contact();

    /**
     * The privacy and terms texts are localized through X-localization but are requested without a
     * token.
     */
    @GET("policy")
    Call<StringResponse> getPrivacyPolicy(@Header("X-localization") String lang);

    @GET("terms/user")
    Call<StringResponse> getTerms(@Header("X-localization") String lang);

    /**
     * The message goes in the query string; the static Content-Type is sent regardless.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("contact")
    Call<StringResponse> sendContactMessage(@Header("Authorization") String token,
                                            @Query("message") String message);

    /**
     * Only the phone and language are sent. The returned ForgetPasswordResponse is what the reset
     * step works from.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("auth/forget")
    Call<ForgetPasswordResponse> forgetPass(@Header("X-localization") String lang,
                                            @Query("phone") String phone);

    /**
     * The confirmation code and phone go in the query string, while the new password pair goes in
     * the form body.
     */
    @FormUrlEncoded
    @POST("auth/reset")
    Call<LoginResponse> resetPass(@Query("confirmation_code") String code,
                                  @Query("phone") String phone,
                                  @Field("password") String password,
                                  @Field("password_confirmation") String passwordC);

    /**
     * This is a third variant on the profile path: the old password plus the new pair in a form
     * body identify it as a password change.
     */
    @FormUrlEncoded
    @POST("user/update/profile")
    Call<LoginResponse> ProfileResetPassword(@Header("X-localization")String lang,
                                             @Header("Authorization") String auth,
                                             @Field("old_password") String old,
                                             @Field("password") String password,
                                             @Field("password_confirmation")String confirmpass);
    /**
     * The verification code travels in the URL alongside the caller's token.
     */
    @POST("auth/activate")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<StringResponse> Activate(@Header("Authorization") String auth,
                                  @Query("verification_code") String code);

    /**
     * city_id and is_available are boxed Integers, so Retrofit omits them when null. The
     * coordinates are primitive doubles and are always sent.
     */
    @POST("donates")
    Call<StringResponse> addDonate(@Header("Authorization") String auth,
                                   @Query("name") String name,
                                   @Query("phone") String phone,
                                   @Query("city_id") Integer city_id,
                                   @Query("is_available") Integer is_available,
                                   @Query("lat") double lat,
                                   @Query("long") double lon,
                                   @Query("blood_type") String bloodType);

    /**
     * A null blood value is dropped from the query, and the token is optional through varargs.
     */
    @GET("donates")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetAllDoners> getAllDonars(@Query("page") int page,
                                    @Query("blood") String blood,
                                    @Header("Authorization") String... auth);

    /**
     * Logout uses GET and sends only the Authorization header.
     */
    @GET("user/logout")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<StringResponse> logout(@Header("Authorization") String auth);

}
