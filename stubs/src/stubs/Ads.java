/*
 * Part of the stand-in server (see StubServer): the car ads of stubs/data/ads.xml, read once. The
 * car-ads search (BrowseStub), the mark/model lists (FormStub) and the text search and suggest read
 * them from here.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Ads {

    /** One ad of the data file. Codes are the values the search form sends; title(kind, code) gives the text. */
    public static final class Ad {
        public String id;
        public String mark;
        public String markName;
        public String model;
        public String modelName;
        public int year;
        /** In RUR. */
        public long price;
        /** Region id, 1..6. */
        public int rid;
        public String city;
        public String body;
        public String transmission;
        public String gear;
        public String state;
        public String engine;
        public String color;
        public double displacement;
        public int km;
        public String wheel;
        public String airbag;
        public String climate;
        public boolean abs;
        public boolean xenon;
        public boolean inStock;
        public boolean haggle;
        /** yyyy-MM-dd */
        public String date;
        public String phone;
        public String resource;
        /** A file in stubs/data, or null when the ad has no photo. */
        public String photo;
        /** "page", "blocked" or "none". */
        public String mobile;
    }

    private static List<Ad> ads;
    private static final Map<String, Long> rates = new LinkedHashMap<>();
    private static final Map<Integer, String> regions = new LinkedHashMap<>();
    private static final Map<String, String> titles = new LinkedHashMap<>();

    private Ads() {
    }

    /** Every ad, in the data file's order. */
    public static synchronized List<Ad> all() {
        if (ads == null) {
            load();
        }
        return ads;
    }

    /** The shown text of a code of a kind (body, transmission, gear, state, engine, color, airbag, climate, wheel, gear-short), or the code. */
    public static String title(String kind, String code) {
        all();
        String title = titles.get(kind + "/" + code);
        return title == null ? code : title;
    }

    /** RUR for one unit of the currency, or 0 for an unknown code. */
    public static long rate(String currency) {
        all();
        Long rate = rates.get(currency);
        return rate == null ? 0 : rate;
    }

    /** The currency codes the data knows, RUR first. */
    public static List<String> currencies() {
        all();
        return new ArrayList<>(rates.keySet());
    }

    /** Region names by id. */
    public static Map<Integer, String> regions() {
        all();
        return Collections.unmodifiableMap(regions);
    }

    private static void load() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.data("ads.xml")));
            NodeList list = doc.getElementsByTagName("rate");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                rates.put(e.getAttribute("currency"), Long.parseLong(e.getAttribute("rur")));
            }
            list = doc.getElementsByTagName("region");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                regions.put(Integer.parseInt(e.getAttribute("rid")), e.getAttribute("name"));
            }
            list = doc.getElementsByTagName("title");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                titles.put(e.getAttribute("kind") + "/" + e.getAttribute("code"), e.getTextContent());
            }
            List<Ad> read = new ArrayList<>();
            list = doc.getElementsByTagName("ad");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                Ad ad = new Ad();
                ad.id = e.getAttribute("id");
                ad.mark = e.getAttribute("mark");
                ad.markName = e.getAttribute("mark-name");
                ad.model = e.getAttribute("model");
                ad.modelName = e.getAttribute("model-name");
                ad.year = Integer.parseInt(e.getAttribute("year"));
                ad.price = Long.parseLong(e.getAttribute("price"));
                ad.rid = Integer.parseInt(e.getAttribute("rid"));
                ad.city = regions.get(ad.rid);
                ad.body = e.getAttribute("body");
                ad.transmission = e.getAttribute("transmission");
                ad.gear = e.getAttribute("gear");
                ad.state = e.getAttribute("state");
                ad.engine = e.getAttribute("engine");
                ad.color = e.getAttribute("color");
                ad.displacement = Double.parseDouble(e.getAttribute("displacement"));
                ad.km = Integer.parseInt(e.getAttribute("km"));
                ad.wheel = e.getAttribute("wheel");
                ad.airbag = e.getAttribute("airbag");
                ad.climate = e.getAttribute("climate");
                ad.abs = "on".equals(e.getAttribute("abs"));
                ad.xenon = "on".equals(e.getAttribute("xenon"));
                ad.inStock = "on".equals(e.getAttribute("in-stock"));
                ad.haggle = "on".equals(e.getAttribute("haggle"));
                ad.date = e.getAttribute("date");
                ad.phone = e.getAttribute("phone");
                ad.resource = e.getAttribute("resource");
                ad.photo = e.getAttribute("photo").isEmpty() ? null : e.getAttribute("photo");
                ad.mobile = e.getAttribute("mobile");
                read.add(ad);
            }
            ads = Collections.unmodifiableList(read);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/ads.xml: " + e, e);
        }
    }
}
