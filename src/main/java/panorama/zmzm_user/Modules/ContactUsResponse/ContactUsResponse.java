/*
 * Envelope whose data carries the contact details and social accounts.
 */
package panorama.zmzm_user.Modules.ContactUsResponse;

import panorama.zmzm_user.Modules.CommonResponses.BaseResponse;

public class ContactUsResponse extends BaseResponse<ContactData> {
}
