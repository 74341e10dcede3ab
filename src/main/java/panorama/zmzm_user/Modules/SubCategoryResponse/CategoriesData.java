/*
 * Holds the categories array of the sub-category response.
 */
package panorama.zmzm_user.Modules.SubCategoryResponse;

import java.util.List;

public class CategoriesData {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
