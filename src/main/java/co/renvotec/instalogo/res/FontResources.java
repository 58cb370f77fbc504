/*
 * Lists the fonts that can be chosen, one enum constant each, with the asset file name the font
 * loads from. The nested enum holds the data, and getList exposes every constant in declaration
 * order as a read-only list. The class itself cannot be created and is used only statically.
 */
package co.renvotec.instalogo.res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontResources {
    /**
     * Private so the class can only be used through its static members.
     */
    private FontResources () {
    }

    /**
     * Copies the array from values(), which is fresh on each call, into a new list in declaration
     * order and wraps it read-only. Callers cannot add or remove fonts, and each call builds a
     * separate list.
     */
    public static final List<Name> getList () {
        List<Name> resources = new ArrayList<Name>();

        Name[] fonts = Name.values();

        for (int i = 0; i < fonts.length; i++) {
            resources.add(fonts[i]);
        }

        return Collections.unmodifiableList(resources);
    }

    public enum Name {
        /**
         * The only constant with a null filename, so any code that loads a file from filename must
         * check for null first.
         */
        DEFAULT(null),
        ADVENT("advent.ttf"),
        AMELIA_BT("Amelia BT.ttf"),
        AMERICANA("Americana.ttf"),
        ARIAL_NARROW("Arial Narrow.ttf"),
        ARIAL_ROUNDED_MT_BOLD("Arial Rounded MT Bold.ttf"),
        AVANT_GARDE_BK_BT("AvantGarde Bk BT.ttf"),
        AVENUE("Avenue.ttf"),
        BADA_BOOM_BB("BadaBoom BB.ttf"),
        BIGBRUSH("BIGBRUSH.ttf"),
        BLACKLIGHT_D("BlacklightD.ttf"),
        BRUSH_SCRIPT_BT("BrushScript BT.ttf"),
        BURRITO("Burrito.ttf"),
        CARNIVALEE_FREKSHOW("Carnivalee Frekshow.ttf"),
        CASTLE_T("CastleT.ttf"),
        CLAREDON("Claredon.ttf"),
        COMIC_SANS_MS("Comic Sans MS.ttf"),
        COOPER_LT_BT("Cooper Lt BT.ttf"),
        COOPER_STD("Cooper Std.otf"),
        DOM_CASUAL("Dom Casual.ttf"),
        DUTCH_766_BT("Dutch766 BT.ttf"),
        EXPO("EXPO.ttf"),
        FLARESERIF_821_BT("Flareserif821 BT.ttf"),
        GIGI("GiGi.ttf"),
        HELVETICA("Helvetica CE.ttf"),
        HOBO("Hobo Std.otf"),
        JESTER("Jester.ttf"),
        LAMAR_PEN("LamarPen.ttf"),
        MICROSTYLE("Microstyle.ttf"),
        MISTRAL("Mistral.ttf"),
        MONIKA("Monika.ttf"),
        MULAN("Mulan.ttf"),
        MURRAY_HILL("MurrayHill Bd BT.ttf"),
        MUSEE("Musee.otf"),
        MYRIAD_PRO("Myriad Pro.otf"),
        P22_CORINTHIA("P22 Corinthia.ttf"),
        ROCKWELL("Rockwell.ttf"),
        RUBBER_STAMP("Rubber Stamp LET.ttf"),
        SATISFACTION("Satisfaction.ttf"),
        SERPERNTINE_DB_OL("SerpentineDBol.ttf"),
        TIMES_NEW_ROMAN("Times New Roman.ttf"),
        USENET("Usenet.ttf"),
        VERDANA("Verdana.ttf");

        /**
         * Holds the full file name with its extension, either .ttf or .otf, and may contain
         * spaces.
         */
        public final String filename;

        Name (String s) {
            filename = s;
        }
    }
}
