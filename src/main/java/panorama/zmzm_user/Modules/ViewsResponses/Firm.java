/*
 * Reuses every field and accessor of the list Firm under a separate name, adding nothing.
 */
package panorama.zmzm_user.Modules.ViewsResponses;

public class Firm extends panorama.zmzm_user.Modules.GetFirmsResponses.Firm {
}
