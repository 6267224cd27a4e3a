/*
 * The stand-in server's account-opening API (see StubServer): the bank partner's REST API under
 * /casa/v1/ that com.example.dmt_casa and ixnebex call (form posts answered with response_code,
 * message and data; "200" is success). The PSF money transfer hands a customer it does not know
 * over with an encdata token ("CASA" + mobile + a number). The stand-in keeps each customer's
 * application (by mobile) through its steps: Aadhaar, biometric eKYC, OTP and submission; the
 * residents whom the eKYC knows; the pincodes; and the master lists of the form.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountOpening implements World.Methods {

    /** The path under which StubServer hands requests to rest(). */
    public static final String PREFIX = "/casa/v1/";
    /** The partner's credentials, as the app sends them. */
    static final String API_KEY = "YOUR_API_KEY", API_TOKEN = "YOUR_API_TOKEN";
    private static final Pattern ENCDATA = Pattern.compile("CASA(\\d{10})\\d*");
    private static final Pattern PID_ERROR = Pattern.compile("<Resp\\b[^>]*\\berrCode=\"(\\d+)\"");

    /** A person whom the Aadhaar eKYC knows. */
    public static class Resident {
        public final String aadhaar, name, dob, gender, fatherName, house, street, location, state, district, pincode;

        Resident(String aadhaar, String name, String dob, String gender, String fatherName, String house, String street,
                 String location, String state, String district, String pincode) {
            this.aadhaar = aadhaar;
            this.name = name;
            this.dob = dob;
            this.gender = gender;
            this.fatherName = fatherName;
            this.house = house;
            this.street = street;
            this.location = location;
            this.state = state;
            this.district = district;
            this.pincode = pincode;
        }
    }

    /** A customer's application for an account. */
    public static class Application {
        public final String mobile;
        /** NEW, REVISION (sent back by the bank) or OPENED. */
        public String status = "NEW";
        public String customerName = "";
        public JSONArray revisionForm = new JSONArray();
        /** The Aadhaar of the eKYC on record (a revised application keeps it) and of this attempt. */
        public String ekycAadhaar, aadhaar, requestId, ekycFlag;
        public boolean kycDone;
        public String referenceId, otp, accountNo;
        /** The fields of the accepted submission. */
        public Map<String, String> submitted;

        Application(String mobile) {
            this.mobile = mobile;
        }
    }

    public final Map<String, Application> applications = new LinkedHashMap<>();
    public final Map<String, Resident> residents = new HashMap<>();
    /** Pincode: state code, state name, district. */
    public final Map<String, String[]> pincodes = new HashMap<>();
    private final Random random = new Random();

    public AccountOpening() {
        add(new Resident("234567890124", "Sunil Kumar Verma", "15-08-1990", "M", "Ramesh Verma", "12", "Station Road",
                "Near Bus Stand", "Rajasthan", "Jaipur", "302001"));
        add(new Resident("345678901238", "Sunita Devi", "02-03-1985", "F", "Mohan Lal", "45", "Lake View", "Ward 7",
                "Gujarat", "Ahmedabad", "380001"));
        pincodes.put("302001", new String[]{"08", "Rajasthan", "Jaipur"});
        pincodes.put("380001", new String[]{"24", "Gujarat", "Ahmedabad"});
        pincodes.put("400001", new String[]{"27", "Maharashtra", "Mumbai"});
        // An application the bank has sent back: the nominee's date of birth is to be corrected.
        Application sentBack = new Application("9822200009");
        sentBack.status = "REVISION";
        sentBack.customerName = "Sunita Devi";
        sentBack.ekycAadhaar = "345678901238";
        try {
            sentBack.revisionForm.put(new JSONObject().put("field", "Nominee details")
                    .put("remarks", "Nominee date of birth does not match the proof"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        applications.put(sentBack.mobile, sentBack);
    }

    private void add(Resident r) {
        residents.put(r.aadhaar, r);
    }

    @Override
    public JSONObject handle(World world, World.Member caller, String method, Map<String, String> f) {
        return null;
    }

    /** Answers one REST call (its path after PREFIX, and its form fields): the content type and the body. */
    public String[] rest(World world, String path, Map<String, String> f) throws Exception {
        return new String[]{"application/json; charset=utf-8", answer(world, path, f).toString()};
    }

    private static JSONObject ok(String message, Object data) throws Exception {
        return new JSONObject().put("response_code", "200").put("message", message).put("data", data);
    }

    private static JSONObject refused(String code, String message) throws Exception {
        return new JSONObject().put("response_code", code).put("message", message);
    }

    private JSONObject answer(World world, String path, Map<String, String> f) throws Exception {
        boolean byToken = path.equals("aadhaar/validate") || path.equals("kyc/initiate");
        if (byToken ? !API_TOKEN.equals(f.get("api_token")) : !API_KEY.equals(f.get("api_key"))) {
            return refused("401", "Invalid API credentials");
        }
        Matcher m = ENCDATA.matcher(f.getOrDefault("encdata", ""));
        if (!m.matches()) {
            return refused("400", "Invalid encdata");
        }
        String mobile = m.group(1);
        if (path.equals("encdata/validate")) {
            return validate(world, mobile);
        }
        Application app = applications.get(mobile);
        if (app == null || app.status.equals("OPENED")) {
            return refused("400", "No open application for this customer");
        }
        switch (path) {
            case "master/data":
                return ok("Master data", masterData());
            case "aadhaar/validate":
                return validateAadhaar(app, f.getOrDefault("aadhaar_number", ""));
            case "kyc/initiate":
                return initiateKyc(app, f);
            case "pincode/validate":
                return pincode(f.getOrDefault("pincode", ""));
            case "otp/generate":
                return generateOtp(app, f.getOrDefault("customer_name", ""));
            case "account/submit":
                return submit(world, app, f);
            default:
                return refused("404", "Unknown request " + path);
        }
    }

    private JSONObject validate(World world, String mobile) throws Exception {
        if (world.moneyTransfer.senders.containsKey(mobile)) {
            return refused("400", "Customer " + mobile + " is already registered");
        }
        Application app = applications.computeIfAbsent(mobile, Application::new);
        if (app.status.equals("OPENED")) {
            return refused("400", "An account is already open for " + mobile);
        }
        return ok("Valid request", new JSONObject().put("customername", app.customerName)
                .put("is_revision", app.status.equals("REVISION") ? "1" : "0").put("revision_form", app.revisionForm));
    }

    private static JSONObject masterData() throws Exception {
        JSONObject data = new JSONObject();
        data.put("mstMaritalStatus", rows(new String[]{"code", "description"}, "S", "Single", "M", "Married", "W", "Widowed"));
        data.put("EducationCodes", rows(new String[]{"code", "description"}, "01", "Below 10th", "02", "Graduate",
                "03", "Post graduate"));
        data.put("Occupation", rows(new String[]{"OCC", "OccupationName"}, "SAL", "Salaried", "SELF", "Self employed",
                "AGR", "Agriculture"));
        data.put("mstMinority", rows(new String[]{"Value", "DESCRIPTION"}, "1", "Hindu", "2", "Muslim", "3", "Christian",
                "4", "Sikh", "5", "Other"));
        // Annual income is the Q15 list; other types are other questions of the form.
        data.put("mstBusiness", rows(new String[]{"Description", "Type"}, "Up to 1 lakh", "Q15", "1 to 5 lakh", "Q15",
                "Above 5 lakh", "Q15", "Trading", "Q10"));
        data.put("NomineeRelation", rows(new String[]{"Code", "Relationship"}, "1", "FATHER", "2", "MOTHER", "3", "Husband",
                "4", "Wife", "5", "SON", "6", "DAUGHTER", "7", "BROTHER", "8", "SISTER"));
        return data;
    }

    private static JSONArray rows(String[] keys, String... values) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < values.length; i += keys.length) {
            JSONObject row = new JSONObject();
            for (int k = 0; k < keys.length; k++) {
                row.put(keys[k], values[i + k]);
            }
            rows.put(row);
        }
        return rows;
    }

    private JSONObject validateAadhaar(Application app, String aadhaar) throws Exception {
        if (!residents.containsKey(aadhaar)) {
            return refused("400", "Aadhaar number not found");
        }
        for (Application other : applications.values()) {
            if (other != app && other.status.equals("OPENED") && aadhaar.equals(other.ekycAadhaar)) {
                return refused("400", "An account already exists for this Aadhaar number");
            }
        }
        app.aadhaar = aadhaar;
        app.requestId = "UR" + (100000 + random.nextInt(900000));
        // "Y": the eKYC of this Aadhaar is on record; "N": a full eKYC is needed.
        app.ekycFlag = aadhaar.equals(app.ekycAadhaar) ? "Y" : "N";
        app.kycDone = false;
        return ok("Aadhaar validated", new JSONObject().put("UniqueRequestId", app.requestId).put("EKYCFlag", app.ekycFlag));
    }

    private JSONObject initiateKyc(Application app, Map<String, String> f) throws Exception {
        if (app.requestId == null || !app.requestId.equals(f.get("unique_request_id"))
                || !app.aadhaar.equals(f.get("aadhaar_number"))) {
            return refused("400", "Invalid request id");
        }
        Matcher pid = PID_ERROR.matcher(f.getOrDefault("pid_data", ""));
        if (!pid.find() || !pid.group(1).equals("0")) {
            return refused("400", "Biometric authentication failed");
        }
        Resident r = residents.get(app.aadhaar);
        app.kycDone = true;
        app.ekycAadhaar = r.aadhaar;
        app.customerName = r.name;
        JSONObject address = new JSONObject().put("house", r.house).put("street", r.street).put("location", r.location)
                .put("state", r.state).put("district", r.district).put("pincode", r.pincode);
        return ok("eKYC successful", new JSONObject().put("CustomerName", r.name).put("DOB", r.dob).put("Gender", r.gender)
                .put("FathersName", r.fatherName).put("Photo", "").put("Address", address));
    }

    private JSONObject pincode(String pin) throws Exception {
        String[] p = pincodes.get(pin);
        if (p == null) {
            return refused("404", "Invalid pincode " + pin);
        }
        return ok("Pincode found", new JSONObject().put("StateCode", p[0]).put("StateName", p[1]).put("DistrictName", p[2]));
    }

    private JSONObject generateOtp(Application app, String customerName) throws Exception {
        if (!app.kycDone) {
            return refused("400", "Complete the eKYC first");
        }
        if (!app.customerName.equalsIgnoreCase(customerName)) {
            return refused("400", "Customer name does not match the eKYC");
        }
        app.otp = String.format("%04d", random.nextInt(10000));
        app.referenceId = "REF" + (1000000 + random.nextInt(9000000));
        return ok("OTP sent to XXXXXX" + app.mobile.substring(6), new JSONObject().put("ReferenceID", app.referenceId));
    }

    private JSONObject submit(World world, Application app, Map<String, String> f) throws Exception {
        if (app.referenceId == null || !app.referenceId.equals(f.get("reference_id"))) {
            return refused("400", "Invalid reference id");
        }
        if (!app.otp.equals(f.get("otp"))) {
            return refused("400", "Invalid OTP");
        }
        if (!app.aadhaar.equals(f.get("aadhaar_number"))) {
            return refused("400", "Aadhaar number does not match the eKYC");
        }
        for (String required : new String[]{"first_name", "dob", "comm_address1", "comm_pincode", "nominee_name", "nominee_dob"}) {
            if (f.getOrDefault(required, "").isEmpty()) {
                return refused("400", "Missing " + required.replace('_', ' '));
            }
        }
        app.otp = null;
        app.submitted = new LinkedHashMap<>(f);
        app.accountNo = "5010" + (10000000 + random.nextInt(90000000));
        app.status = "OPENED";
        // The customer is now a PSF sender, with no beneficiaries yet.
        world.moneyTransfer.sender(app.mobile, f.get("first_name"), f.getOrDefault("last_name", "")).verified = true;
        return new JSONObject().put("response_code", "200").put("status", true)
                .put("message", "Account " + app.accountNo + " opened for " + app.customerName)
                .put("data", new JSONObject().put("AccountNumber", app.accountNo));
    }
}
