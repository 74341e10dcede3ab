/*
 * Contact details from the contact answer's data. Phone, email and website are shown as text, and
 * the four social fields hold account names or full addresses that ContactUsFragment turns into
 * links.
 */
package panorama.zmzm_user.Modules.ContactUsResponse;

public class ContactData {
    private String phone, email, website, facebook, instagram, snapchat, twitter;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getSnapchat() {
        return snapchat;
    }

    public String getTwitter() {
        return twitter;
    }
}
