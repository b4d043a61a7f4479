// Part of the stand-in for the dealers' server (see DealerServer): the dealers and the reference
// data from stubs/server/data, and the leads, images, offers and error reports the app sends,
// kept in memory. Every answer of an action is made here.
package dealerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class LeadStore {
    /** Offers_Fragment takes a page of fewer than two offers as the last one. */
    static final int PAGE_SIZE = 2;
    static final int VALID_DAYS = 3;
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** What RetrofitClient adds to every request; the rest of a lead request is the lead. */
    private static final Set<String> ENVELOPE = Set.of("action", "selllead_id", "duplicate_check", "design_version",
            "version_code", "api_id", "crt", "dealer_id", "device_id", "app_code", "app_type", "encrypted", "app_name",
            "instabid_type");

    /** The lead's fields that loadlead answers (the names models.offers.Fields reads). */
    private static final List<String> LEAD_COLUMNS = List.of("name", "mobile", "phone", "address", "email", "location",
            "source_category", "car_exe", "car_exe_make", "car_exe_model", "car_exe_variant", "make", "model", "variant",
            "fuel", "color", "mileage", "mfgmonth", "mfgyear", "regtype", "regno", "reg_date",
            "fitness_certificate_validity", "tax_validity", "owner", "insurance", "ins_exp", "claim_bonus",
            "customer_exp", "dealer_status", "accidental_bonnet", "accidental_remarks", "list_remarks");

    static class Lead {
        String id;
        String dealerId;
        Map<String, String> fields = new LinkedHashMap<>();
        List<Image> images = new ArrayList<>();
        Offer offer;
    }

    static class Image {
        String id;
        String sno;
        String tag;
        byte[] bytes;
    }

    static class Offer {
        String gfAvailId;
        LocalDate validDate;
        boolean priced;
        long priceValue;
        boolean bid;
        String bidText = "";
        LocalDate availedDate;
    }

    final JsonArray dealers;
    final JsonObject reference;
    final int port;
    String currentVersion;
    private final Map<String, Lead> leads = new LinkedHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextLead = 1001;
    private int nextImage = 1;
    private int nextOffer = 5001;

    LeadStore(Path dataDir, int port) throws IOException {
        dealers = read(dataDir.resolve("dealers.json")).getAsJsonArray("dealers");
        reference = read(dataDir.resolve("reference.json"));
        currentVersion = reference.get("app_version").getAsString();
        this.port = port;
        // optional leads.json: {"leads": [{"dealer_id", the lead's fields, and optionally the offer's
        // "valid_date" and "availed_date" (yyyy-MM-dd)}]}
        if (Files.exists(dataDir.resolve("leads.json"))) {
            for (JsonElement e : read(dataDir.resolve("leads.json")).getAsJsonArray("leads")) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    fields.put(f.getKey(), f.getValue().getAsString());
                }
                String validDate = fields.remove("valid_date");
                String availedDate = fields.remove("availed_date");
                Offer offer = leads.get(addLead(fields.remove("dealer_id"), fields)).offer;
                offer.validDate = validDate == null ? offer.validDate : LocalDate.parse(validDate);
                offer.availedDate = availedDate == null ? null : LocalDate.parse(availedDate);
            }
        }
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonObject dealerByUser(String user) {
        for (JsonElement d : dealers) {
            if (d.getAsJsonObject().get("user").getAsString().equals(user)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject dealerById(String dealerId) {
        for (JsonElement d : dealers) {
            if (d.getAsJsonObject().get("dealer_id").getAsString().equals(dealerId)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ok(String details) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("details", details);
        return answer;
    }

    static JsonObject fail(String details, String... descriptions) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 3);
        answer.addProperty("details", details);
        JsonArray list = new JsonArray();
        for (String d : descriptions) {
            JsonObject error = new JsonObject();
            error.addProperty("description", d);
            list.add(error);
        }
        JsonObject validationErrors = new JsonObject();
        validationErrors.add("validationerror", list);
        answer.add("validationErrors", validationErrors);
        return answer;
    }

    JsonObject act(JsonObject dealer, Map<String, String> p, byte[] file) {
        String action = p.getOrDefault("action", "");
        requests.add(new LinkedHashMap<>(p));
        if (action.equals("crtflag")) {
            JsonObject answer = ok("Certificate flag");
            answer.addProperty("crtflag", "NOC");
            return answer;
        }
        if (action.equals("submiterror")) {
            // recorded with every other request above
            return ok("Error recorded");
        }
        if (dealer == null) {
            return fail("Unknown dealer", "Please login again");
        }
        String dealerId = dealer.get("dealer_id").getAsString();
        switch (action) {
            case "homeapi":
                return home(dealer, p);
            case "getcities":
                return referenceList("data", "cities");
            case "getcolors":
                return referenceList("fields", "colors");
            case "getimagetags":
                return referenceList("imagetags", "imagetags");
            case "getmakes":
                return referenceList("makes", "makes");
            case "updatesyncdone":
                return ok("Sync completed");
            case "leadcheck":
                return leadCheck(dealerId, p);
            case "submitcertification":
            case "updatecertification":
                return saveLead(dealerId, p, action.equals("updatecertification"));
            case "uploadimages":
                return upload(dealerId, p, file);
            case "uploadimages_done":
                return complete(dealerId, p);
            case "getguaranteedoffersgiven":
                return offerPage(dealerId, p);
            case "submitavail":
                return avail(dealerId, p);
            case "offlinebid_service":
                return bid(dealerId, p);
            case "loadlead":
                return loadLead(dealerId, p);
            default:
                return fail("Unknown request", "Unknown action: " + action);
        }
    }

    private JsonObject home(JsonObject dealer, Map<String, String> p) {
        if (p.containsKey("password") && !p.get("password").equals(dealer.get("password").getAsString())) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 5);
            answer.addProperty("details", "Your password has changed. Please login again.");
            return answer;
        }
        String apiId = p.getOrDefault("api_id", "");
        String version = apiId.length() > 18 ? apiId.substring(18) : "0";
        JsonObject answer = ok("Home details");
        answer.add("dealername", dealer.get("dealername"));
        answer.add("company", dealer.get("company"));
        answer.addProperty("update_version", compareVersions(version, currentVersion) < 0 ? "2" : "0");
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The whole number in a text such as "45,000" or "Rs. 45000"; 0 when there is none. */
    private static long number(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject referenceList(String answerKey, String key) {
        JsonArray list = reference.getAsJsonArray(key);
        if (list == null || list.size() == 0) {
            return fail("Sync failed", "No " + key + " available");
        }
        JsonObject answer = ok("Sync " + key);
        answer.add(answerKey, list.deepCopy());
        return answer;
    }

    private List<Lead> leadsOf(String dealerId) {
        List<Lead> list = new ArrayList<>();
        for (Lead lead : leads.values()) {
            if (lead.dealerId.equals(dealerId)) {
                list.add(lead);
            }
        }
        return list;
    }

    private Lead own(String dealerId, String leadId) {
        Lead lead = leads.get(leadId == null ? "" : leadId);
        return lead != null && lead.dealerId.equals(dealerId) ? lead : null;
    }

    private static String regKey(String regno) {
        return regno == null ? "" : regno.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    private JsonObject leadCheck(String dealerId, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String regno = regKey(p.get("regno"));
        List<Lead> list = leadsOf(dealerId);
        for (int i = list.size() - 1; i >= 0; i--) {
            Lead lead = list.get(i);
            if ((!mobile.isEmpty() && mobile.equals(lead.fields.get("mobile")))
                    || (!regno.isEmpty() && regno.equals(regKey(lead.fields.get("regno"))))) {
                JsonObject answer = ok("A lead with this mobile or registration number exists");
                JsonObject fields = new JsonObject();
                fields.addProperty("selllead_id", lead.id);
                answer.add("fields", fields);
                return answer;
            }
        }
        return fail("No lead", "No lead with this mobile or registration number");
    }

    private JsonObject saveLead(String dealerId, Map<String, String> p, boolean update) {
        List<String> missing = new ArrayList<>();
        for (String[] required : new String[][]{{"name", "Seller Name"}, {"mobile", "Mobile Number"}, {"regno", "Registration Number"}}) {
            if (p.getOrDefault(required[0], "").trim().isEmpty()) {
                missing.add("Please enter " + required[1]);
            }
        }
        if (!missing.isEmpty()) {
            return fail("Please fill valid details", missing.toArray(new String[0]));
        }
        Lead lead;
        if (update) {
            lead = own(dealerId, p.get("selllead_id"));
            if (lead == null) {
                return fail("Lead not found", "No lead " + p.get("selllead_id") + " for this dealer");
            }
            lead.fields.clear();
        } else {
            lead = new Lead();
            lead.id = String.valueOf(nextLead++);
            lead.dealerId = dealerId;
            leads.put(lead.id, lead);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!ENVELOPE.contains(e.getKey())) {
                lead.fields.put(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = ok(update ? "Lead updated successfully" : "Lead submitted successfully");
        answer.addProperty("selllead_id", lead.id);
        return answer;
    }

    private String imageUrl(Lead lead, Image image) {
        return "http://localhost:" + port + "/images/" + lead.id + "/" + image.id + ".jpg";
    }

    /** The bytes of a stored image at a path like /images/1001/3.jpg, or null. */
    byte[] imageAt(String path) {
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("images") && parts[3].endsWith(".jpg")) {
            Lead lead = leads.get(parts[2]);
            if (lead != null) {
                for (Image image : lead.images) {
                    if ((image.id + ".jpg").equals(parts[3])) {
                        return image.bytes;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject upload(String dealerId, Map<String, String> p, byte[] file) {
        Lead lead = own(dealerId, p.get("selllead_id"));
        if (lead == null) {
            return fail("Upload failed", "No lead " + p.get("selllead_id") + " for this dealer");
        }
        String action = p.getOrDefault("image_action", "add");
        String imageId = p.getOrDefault("image_id", "0");
        String url = p.getOrDefault("url", "");
        Image image = null;
        for (Image i : lead.images) {
            if (i.id.equals(imageId)) {
                image = i;
            }
        }
        JsonObject answer;
        switch (action) {
            case "delete":
                if (image == null) {
                    return fail("Upload failed", "No image " + imageId + " in lead " + lead.id);
                }
                lead.images.remove(image);
                answer = ok("Image deleted");
                break;
            case "notchange":
                if (image == null) {
                    return fail("Upload failed", "No image " + imageId + " in lead " + lead.id);
                }
                answer = ok("Image kept");
                break;
            case "add":
                byte[] bytes = file;
                if (bytes == null && url.equals("urldeleted")) {
                    // a removed picture sent as new: nothing to store
                    return ok("No image to add");
                }
                if (bytes == null && url.contains("/images/")) {
                    bytes = imageAt(url.substring(url.indexOf("/images/")));
                }
                if (bytes == null || bytes.length == 0) {
                    return fail("Upload failed", "No image received for " + p.getOrDefault("image_tag", ""));
                }
                String sno = p.getOrDefault("image_sno", "");
                if (image == null) {
                    // one picture per tag: a new one for a tag replaces the old
                    for (Image i : lead.images) {
                        if (i.sno.equals(sno)) {
                            image = i;
                        }
                    }
                }
                if (image == null) {
                    image = new Image();
                    image.id = String.valueOf(nextImage++);
                    lead.images.add(image);
                }
                image.sno = sno;
                image.tag = p.getOrDefault("image_tag", "");
                image.bytes = bytes;
                answer = ok("Image uploaded");
                break;
            default:
                return fail("Upload failed", "Unknown image action " + action);
        }
        answer.addProperty("image_id", image.id);
        return answer;
    }

    private JsonObject complete(String dealerId, Map<String, String> p) {
        Lead lead = own(dealerId, p.get("selllead_id"));
        if (lead == null) {
            return fail("Submission failed", "No lead " + p.get("selllead_id") + " for this dealer");
        }
        if (lead.offer != null && lead.offer.availedDate != null) {
            return fail("Submission failed", "The offer of lead " + lead.id + " is already availed");
        }
        Offer offer = new Offer();
        offer.gfAvailId = String.valueOf(nextOffer++);
        offer.validDate = LocalDate.now().plusDays(VALID_DAYS);
        long price = number(lead.fields.get("customer_exp"));
        offer.priced = price > 0;
        offer.priceValue = offer.priced ? price : reference.get("bid_floor").getAsLong();
        lead.offer = offer;
        JsonObject answer = ok("Evaluation submitted successfully");
        answer.addProperty("selllead_id", lead.id);
        answer.addProperty("gf_avail_id", offer.gfAvailId);
        return answer;
    }

    private static String state(Offer offer) {
        if (offer.availedDate != null) {
            return "availed";
        }
        return LocalDate.now().isAfter(offer.validDate) ? "expired" : "valid";
    }

    private static String rupees(long amount) {
        return "Rs. " + String.format("%,d", amount);
    }

    private JsonObject offerJson(Lead lead) {
        Offer offer = lead.offer;
        Map<String, String> f = lead.fields;
        StringBuilder model = new StringBuilder();
        for (String key : new String[]{"make", "model", "variant", "mfgyear"}) {
            String value = f.getOrDefault(key, "").trim();
            if (!value.isEmpty()) {
                model.append(model.length() > 0 ? " " : "").append(value);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("selllead_id", lead.id);
        o.addProperty("gf_avail_id", offer.gfAvailId);
        o.addProperty("name", f.getOrDefault("name", ""));
        o.addProperty("mobile", f.getOrDefault("mobile", ""));
        o.addProperty("regno", f.getOrDefault("regno", ""));
        o.addProperty("model_text", model.toString());
        o.addProperty("price", offer.priced ? rupees(offer.priceValue) : "");
        o.addProperty("price_value", String.valueOf(offer.priceValue));
        o.addProperty("quote", offer.priced || offer.bid ? "" : "Open for offline bids");
        o.addProperty("valid_date", offer.validDate.format(SHOWN));
        o.addProperty("availed_date", offer.availedDate == null ? "" : offer.availedDate.format(SHOWN));
        o.addProperty("offline_bid_received", offer.bid ? "1" : offer.priced ? "0" : "2");
        o.addProperty("offline_bid_text", offer.bidText);
        return o;
    }

    private List<Lead> withOffers(String dealerId) {
        List<Lead> list = new ArrayList<>();
        for (Lead lead : leadsOf(dealerId)) {
            if (lead.offer != null) {
                list.add(lead);
            }
        }
        list.sort(Comparator.comparingInt((Lead l) -> Integer.parseInt(l.offer.gfAvailId)).reversed());
        return list;
    }

    private JsonObject offerPage(String dealerId, Map<String, String> p) {
        String tab = p.getOrDefault("show_tab", "");
        if (!Set.of("availed", "valid", "expired").contains(tab)) {
            return fail("Offers", "Unknown offers tab " + tab);
        }
        long page = Math.max(1, number(p.get("spage")));
        JsonArray offers = new JsonArray();
        int index = 0;
        for (Lead lead : withOffers(dealerId)) {
            if (state(lead.offer).equals(tab)) {
                if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
                    offers.add(offerJson(lead));
                }
                index++;
            }
        }
        JsonObject tabOffers = new JsonObject();
        tabOffers.addProperty("showall_button", "n");
        tabOffers.add("offer", offers);
        JsonObject guaranteed = new JsonObject();
        guaranteed.add(tab + "_offers", tabOffers);
        JsonObject answer = ok(offers.size() + " " + tab + " offers");
        answer.add("guaranteed_offers", guaranteed);
        return answer;
    }

    private JsonObject avail(String dealerId, Map<String, String> p) {
        Lead lead = own(dealerId, p.get("selllead_id"));
        if (lead == null || lead.offer == null || !lead.offer.gfAvailId.equals(p.get("gf_avail_id"))) {
            return fail("Avail failed", "No such offer for this dealer");
        }
        if (!state(lead.offer).equals("valid")) {
            return fail("Avail failed", "This offer is " + state(lead.offer));
        }
        if (!lead.offer.priced) {
            return fail("Avail failed", "This offer has no price to avail");
        }
        lead.offer.availedDate = LocalDate.now();
        return ok("Offer availed successfully");
    }

    private JsonObject bid(String dealerId, Map<String, String> p) {
        Lead lead = null;
        for (Lead l : leadsOf(dealerId)) {
            if (l.offer != null && l.offer.gfAvailId.equals(p.get("gf_avail_id"))) {
                lead = l;
            }
        }
        if (lead == null) {
            return fail("Offline bid failed", "No such offer for this dealer");
        }
        Offer offer = lead.offer;
        if (!state(offer).equals("valid") || offer.priced || offer.bid) {
            return fail("Offline bid failed", "This offer is not open for offline bids");
        }
        String dealerName = p.getOrDefault("offline_bid_dealer", "").trim();
        String mobile = p.getOrDefault("offline_bid_mobile", "").trim();
        String amountText = p.getOrDefault("offline_bid_amount", "").trim();
        long amount = amountText.matches("[0-9]{1,15}") ? Long.parseLong(amountText) : 0;
        List<String> errors = new ArrayList<>();
        if (dealerName.isEmpty()) {
            errors.add("Please enter the dealer name");
        }
        if (!mobile.matches("[0-9]{10}")) {
            errors.add("Please enter a 10 digit mobile number");
        }
        if (amount <= offer.priceValue) {
            errors.add("Amount should be greater than " + rupees(offer.priceValue));
        }
        if (!errors.isEmpty()) {
            return fail("Offline bid failed", errors.toArray(new String[0]));
        }
        offer.bid = true;
        // the bid is the offer's price now: Avail_Adapter shows availed offers with their offline bid
        offer.priced = true;
        offer.priceValue = amount;
        offer.bidText = rupees(amount) + " by " + dealerName + " (" + mobile + ")";
        return ok("Offline bid of " + rupees(amount) + " submitted successfully");
    }

    private JsonObject loadLead(String dealerId, Map<String, String> p) {
        Lead lead = own(dealerId, p.get("selllead_id"));
        if (lead == null) {
            return fail("Lead not found", "No lead " + p.get("selllead_id") + " for this dealer");
        }
        JsonObject fields = new JsonObject();
        // every column of a lead, empty when the app did not send it (accidental_bonnet, phone)
        for (String column : LEAD_COLUMNS) {
            fields.addProperty(column, "");
        }
        for (Map.Entry<String, String> e : lead.fields.entrySet()) {
            fields.addProperty(e.getKey(), e.getValue());
        }
        fields.addProperty("selllead_id", lead.id);
        fields.addProperty("id", lead.id);
        JsonArray images = new JsonArray();
        for (Image image : lead.images) {
            JsonObject i = new JsonObject();
            i.addProperty("id", image.id);
            i.addProperty("imagename", imageUrl(lead, image));
            i.addProperty("image_sno", image.sno);
            images.add(i);
        }
        fields.add("images", images);
        // "No": ImagesActivity places each image at its tag by image_sno
        fields.addProperty("show_image_edit", "No");
        JsonObject answer = ok("Lead " + lead.id);
        answer.add("fields", fields);
        return answer;
    }

    // Read by the tests through DealerServer.

    List<Map<String, String>> leads(String dealerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Lead lead : leadsOf(dealerId)) {
            Map<String, String> fields = new LinkedHashMap<>(lead.fields);
            fields.put("selllead_id", lead.id);
            list.add(fields);
        }
        return list;
    }

    List<Map<String, String>> images(String leadId) {
        List<Map<String, String>> list = new ArrayList<>();
        Lead lead = leads.get(leadId);
        if (lead != null) {
            for (Image image : lead.images) {
                Map<String, String> i = new LinkedHashMap<>();
                i.put("id", image.id);
                i.put("image_sno", image.sno);
                i.put("image_tag", image.tag);
                i.put("imagename", imageUrl(lead, image));
                i.put("size", String.valueOf(image.bytes.length));
                list.add(i);
            }
        }
        return list;
    }

    List<Map<String, String>> offers(String dealerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Lead lead : withOffers(dealerId)) {
            Map<String, String> o = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : offerJson(lead).entrySet()) {
                o.put(e.getKey(), e.getValue().getAsString());
            }
            o.put("state", state(lead.offer));
            list.add(o);
        }
        return list;
    }

    List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Stores a lead as submitcertification does, its pictures as uploadimages does, and makes its offer
     * as uploadimages_done does.
     */
    String addLead(String dealerId, Map<String, String> fields) {
        JsonObject saved = saveLead(dealerId, fields, false);
        if (saved.get("status").getAsInt() != 1) {
            throw new IllegalArgumentException(saved.toString());
        }
        String leadId = saved.get("selllead_id").getAsString();
        // a picture for every tag but the optional Sticker, as uploadimages stores them
        for (JsonElement tag : reference.getAsJsonArray("imagetags")) {
            String name = tag.getAsJsonObject().get("name").getAsString();
            if (!name.equalsIgnoreCase("Sticker")) {
                Image image = new Image();
                image.id = String.valueOf(nextImage++);
                image.sno = tag.getAsJsonObject().get("sno").getAsString();
                image.tag = name;
                image.bytes = picture();
                leads.get(leadId).images.add(image);
            }
        }
        complete(dealerId, Map.of("selllead_id", leadId));
        return leadId;
    }

    /** A small grey JPEG. */
    private static byte[] picture() {
        try {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(8, 8, 48, 32);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void setValidDate(String leadId, LocalDate date) {
        Lead lead = leads.get(leadId);
        if (lead == null || lead.offer == null) {
            throw new IllegalArgumentException("No offer for lead " + leadId);
        }
        lead.offer.validDate = date;
    }
}
