/*
 * Wraps the suggestion list, so its JSON is an object holding a suggestions array.
 */
package panorama.zmzm_user.Modules.FirmsModule;

import java.util.List;

import panorama.zmzm_user.Modules.ResponseSingleFirm.Suggestion;

public class Suggestions {
    private List<Suggestion> suggestions;

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }
}
