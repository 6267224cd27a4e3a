/*
 * The stand-in server's methods that the home screen's tiles call before they open a module (see
 * StubServer; Aeps hands out the AEPS and bill module's access key): the PPI wallet's merchant onboarding and
 * partner parameters, and the PSF service's two-factor status, onboarding and agent activation.
 */
package stubserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AppEntry implements World.Methods {

    /** Members onboarded for the PPI wallet. */
    final Set<String> ppiMerchants = new HashSet<>();
    /** Each member's PSF two-factor state: "3" to onboard, "1" to activate with a fingerprint, "0" done. */
    final Map<String, String> psfStatus = new HashMap<>();
    /** The onboarding reference a member was given, until he reports its outcome. */
    private final Map<String, String> onboardRefs = new HashMap<>();

    @Override
    public JSONObject handle(World world, World.Member m, String method, Map<String, String> f) throws Exception {
        switch (method) {
            case "PSPPI_MonBoarding":
                return World.reply("0", new JSONObject().put("TFAS", ppiMerchants.contains(m.memberId) ? 1 : 0)
                        .put("MID", m.memberCode).put("MNAME", m.firstName + " " + m.lastName).put("MFIRMNAME", m.firm)
                        .put("MPHON", m.mobile).put("MEMAIL", m.email).put("MADD", m.address));
            case "PSPPI_MonBoardingUpdate":
                return ppiOnboard(m, f);
            case "PSPPI_GetParameter":
                if (!ppiMerchants.contains(m.memberId)) {
                    return World.error("Merchant is not onboarded for the PPI wallet");
                }
                return World.reply("0", new JSONObject().put("PID", PpiWallet.PARTNER_ID).put("PKEY", PpiWallet.PARTNER_KEY));
            case "PS_Get2FAStatus":
                return World.reply("0", "Status").put("TFAS", psfStatus.getOrDefault(m.memberId, "3")).put("AANO", "123412341234");
            case "PSAadharpay_MemberOnboard":
                String ref = "REF" + m.memberId + System.currentTimeMillis() % 100000;
                onboardRefs.put(m.memberId, ref);
                return World.reply("0", new JSONObject().put("REFNO", ref).put("PID", "PS00" + m.memberId).put("JWTKEY", "jwt-" + m.memberCode));
            case "PSAadharpay_MemberOnboardUpdate":
                if (!f.getOrDefault("REFNO", "").equals(onboardRefs.get(m.memberId))) {
                    return World.error("Unknown onboarding reference");
                }
                if (!"true".equals(f.get("STATUS"))) {
                    return World.error("Onboarding failed: " + f.get("MSG"));
                }
                onboardRefs.remove(m.memberId);
                psfStatus.put(m.memberId, "1");
                return World.reply("0", "Onboarding recorded");
            case "PSAadharpay_Checkout":
                if (f.getOrDefault("RDCI", "").isEmpty()) {
                    return World.error("Fingerprint not captured");
                }
                psfStatus.put(m.memberId, "0");
                return World.reply("0", "Agent activated");
            default:
                return null;
        }
    }

    private JSONObject ppiOnboard(World.Member m, Map<String, String> f) throws Exception {
        for (String field : new String[]{"MNAME", "MFIRMNAME", "MPHON", "MPAN", "MSTATEID"}) {
            if (f.getOrDefault(field, "").trim().isEmpty()) {
                return World.error("Please fill " + field);
            }
        }
        ppiMerchants.add(m.memberId);
        return World.reply("0", "Merchant onboarded for the PPI wallet");
    }
}
