/*
 * Builds a fresh UserService on every call from the client for Base_Url.
 */
package panorama.zmzm_user.Remote;

public class ApiUtlis {

    public static final String Base_Url = "https://api-host.example/api/";

    public static UserService getUserService(){
        return RetrofitClient.getClient(Base_Url).create(UserService.class);
    }

}
