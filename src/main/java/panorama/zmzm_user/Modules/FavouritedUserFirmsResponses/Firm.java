/*
 * Adds no members, so it parses just like its superclass GetFirmsResponses.Firm.
 */
package panorama.zmzm_user.Modules.FavouritedUserFirmsResponses;

public class Firm extends panorama.zmzm_user.Modules.GetFirmsResponses.Firm {
}
