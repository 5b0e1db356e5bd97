/*
 * Supplies the names of Japan's regions and, for each region, its prefectures, read from string
 * resources. Both lists are static, filled on the first call that finds them empty, then returned
 * as the same shared objects on every later call. prefectureList runs parallel to areaList: entry
 * i of one holds the prefectures of region i of the other, in seven groups of 7, 7, 9, 7, 5, 4 and
 * 8 names, 47 in all.
 */
package aobo.comm;

import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaDataOfJapan implements Serializable {

    private static final long serialVersionUID = 1L;

    private AreaDataOfJapan() {
    }

    /**
     * Filled once with strings resolved through the first Context passed in, so a later change of
     * locale does not refresh the names.
     */
    private static ArrayList<String> areaList = new ArrayList<>();

    private static List<List<String>> prefectureList = new ArrayList<>();

    private static AreaDataOfJapan _instance = new AreaDataOfJapan();

    public static AreaDataOfJapan getInstance() {
        return _instance;
    }

    /**
     * Callers get the shared list itself; adding or removing entries changes what every later
     * caller sees, and a non-empty list is not filled again.
     */
    public List<String> getAreaList(Context ctx) {

        if (areaList.size() == 0) {
            Resources rs = ctx.getResources();
            areaList.add(rs.getString(R.string.hokaido_touho));
            areaList.add(rs.getString(R.string.kanto));
            areaList.add(rs.getString(R.string.chubu));
            areaList.add(rs.getString(R.string.kinki));
            areaList.add(rs.getString(R.string.chugoku));
            areaList.add(rs.getString(R.string.shikoku));
            areaList.add(rs.getString(R.string.kyushu));
        }

        return areaList;
    }

    /**
     * Each inner list matches the region at the same index of getAreaList; index 1 pairs with
     * kanto and holds seven names from ibaraki to kanagawa.
     */
    public List<List<String>> getPrefectureList(Context ctx) {
        if (prefectureList.size() == 0) {
            Resources rs = ctx.getResources();
            List<String> hokaido_tohoku = new ArrayList<>();
            hokaido_tohoku.add(rs.getString(R.string.hokaido));
            hokaido_tohoku.add(rs.getString(R.string.aomori));
            hokaido_tohoku.add(rs.getString(R.string.iwate));
            hokaido_tohoku.add(rs.getString(R.string.miyagi));
            hokaido_tohoku.add(rs.getString(R.string.akita));
            hokaido_tohoku.add(rs.getString(R.string.yamagata));
            hokaido_tohoku.add(rs.getString(R.string.fukusima));

            prefectureList.add(hokaido_tohoku);

            List<String> kanto = new ArrayList<>();
            kanto.add(rs.getString(R.string.ibaraki));
            kanto.add(rs.getString(R.string.totigi));
            kanto.add(rs.getString(R.string.guma));
            kanto.add(rs.getString(R.string.saitama));
            kanto.add(rs.getString(R.string.chiba));
            kanto.add(rs.getString(R.string.tokyo));
            kanto.add(rs.getString(R.string.kanagawa));

            prefectureList.add(kanto);

            List<String> chubu = new ArrayList<>();
            chubu.add(rs.getString(R.string.nigata));
            chubu.add(rs.getString(R.string.toyama));
            chubu.add(rs.getString(R.string.ishikawa));
            chubu.add(rs.getString(R.string.fukui));
            chubu.add(rs.getString(R.string.yamanashi));
            chubu.add(rs.getString(R.string.nagano));
            chubu.add(rs.getString(R.string.gifu));
            chubu.add(rs.getString(R.string.shizuoka));
            chubu.add(rs.getString(R.string.aichi));

            prefectureList.add(chubu);

            List<String> kinki = new ArrayList<>();
            kinki.add(rs.getString(R.string.mieken));
            kinki.add(rs.getString(R.string.shiga));
            kinki.add(rs.getString(R.string.kyoto));
            kinki.add(rs.getString(R.string.oosaka));
            kinki.add(rs.getString(R.string.hyogo));
            kinki.add(rs.getString(R.string.nara));
            kinki.add(rs.getString(R.string.wakayama));

            prefectureList.add(kinki);

            List<String> chugoku = new ArrayList<>();
            chugoku.add(rs.getString(R.string.totori));
            chugoku.add(rs.getString(R.string.shimane));
            chugoku.add(rs.getString(R.string.okayama));
            chugoku.add(rs.getString(R.string.hiroshima));
            chugoku.add(rs.getString(R.string.yamaguti));
            prefectureList.add(chugoku);

            List<String> shikoku = new ArrayList<>();
            shikoku.add(rs.getString(R.string.tokusima));
            shikoku.add(rs.getString(R.string.kagawa));
            shikoku.add(rs.getString(R.string.ehime));
            shikoku.add(rs.getString(R.string.kouchi));
            prefectureList.add(shikoku);

            List<String> kyushu = new ArrayList<>();
            kyushu.add(rs.getString(R.string.fukuoka));
            kyushu.add(rs.getString(R.string.saga));
            kyushu.add(rs.getString(R.string.nagasaki));
            kyushu.add(rs.getString(R.string.kumamoto));
            kyushu.add(rs.getString(R.string.ooita));
            kyushu.add(rs.getString(R.string.miyazaki));
            kyushu.add(rs.getString(R.string.kagoshima));
            // okinawa is grouped with the kyushu region here, giving that group eight entries.
            kyushu.add(rs.getString(R.string.okinawa));
            prefectureList.add(kyushu);
        }
        return prefectureList;
    }
}
