/*
 * Paging info; total_pages is boxed, so it is null when omitted.
 */
package panorama.zmzm_user.Modules.CommonResponses;

import com.google.gson.annotations.SerializedName;

public class Paginate {
    @SerializedName("total_pages")
    private Integer totalPages;

    public Integer getTotalPages() {
        return totalPages;
    }
}
