/*
 * Catalogs lighting border icons as a fixed table of id, type and drawable rows, grouped into
 * contiguous runs of one type each. buildBorderTypes turns every row into a ThemeItem and records
 * the row where each type run starts in typeStartIndexes, which getTypeStartIndexes hands out;
 * that array stays null until buildBorderTypes has run once. getTypeNames walks the same run
 * boundaries, so its n-th label matches the n-th start index. findBorderType and
 * getDefaultBorderType build fresh ThemeItems directly from the table.
 */
package app.equalizer.effect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.ThemeItem;
import music.amplifier.volume.booster.equalizer.R;

public class LightingBorderCatalog {
    /**
     * icon_id,
     * type_id,
     * resourceId
     */
    private static final int[][] borderIconTable = new int[][]{{1001, 0, R.drawable.lighting_border_icon_shape_01}, {3001, 0, R.drawable.lighting_border_icon_normal_01}, {3002, 0, R.drawable.lighting_border_icon_normal_02}, {3003, 0, R.drawable.lighting_border_icon_normal_03}, {3005, 0, R.drawable.lighting_border_icon_normal_05}, {3004, 0, R.drawable.lighting_border_icon_normal_04}, {3006, 0, R.drawable.lighting_border_icon_normal_06}, {3009, 0, R.drawable.lighting_border_icon_normal_09}, {3007, 0, R.drawable.lighting_border_icon_normal_07}, {3008, 0, R.drawable.lighting_border_icon_normal_08}, {3010, 0, R.drawable.lighting_border_icon_normal_10}, {3011, 0, R.drawable.lighting_border_icon_normal_11}, {3013, 0, R.drawable.lighting_border_icon_normal_13}, {3012, 0, R.drawable.lighting_border_icon_normal_12}, {3014, 0, R.drawable.lighting_border_icon_normal_14}, {3015, 0, R.drawable.lighting_border_icon_normal_15}, {3017, 0, R.drawable.lighting_border_icon_normal_17}, {3016, 0, R.drawable.lighting_border_icon_normal_16}, {3018, 0, R.drawable.lighting_border_icon_normal_18}, {3019, 0, R.drawable.lighting_border_icon_normal_19}, {3021, 0, R.drawable.lighting_border_icon_normal_21}, {3020, 0, R.drawable.lighting_border_icon_normal_20}, {1002, 1, R.drawable.lighting_border_icon_shape_02}, {1003, 1, R.drawable.lighting_border_icon_shape_03}, {1005, 1, R.drawable.lighting_border_icon_shape_05}, {1004, 1, R.drawable.lighting_border_icon_shape_04}, {1006, 1, R.drawable.lighting_border_icon_shape_06}, {1007, 1, R.drawable.lighting_border_icon_shape_07}, {1009, 1, R.drawable.lighting_border_icon_shape_09}, {1008, 1, R.drawable.lighting_border_icon_shape_08}, {1010, 1, R.drawable.lighting_border_icon_shape_10}, {1011, 1, R.drawable.lighting_border_icon_shape_11}, {1013, 1, R.drawable.lighting_border_icon_shape_13}, {1012, 1, R.drawable.lighting_border_icon_shape_12}, {1014, 1, R.drawable.lighting_border_icon_shape_14}, {1015, 1, R.drawable.lighting_border_icon_shape_15}, {1017, 1, R.drawable.lighting_border_icon_shape_17}, {1016, 1, R.drawable.lighting_border_icon_shape_16}, {1018, 1, R.drawable.lighting_border_icon_shape_18}, {1019, 1, R.drawable.lighting_border_icon_shape_19}, {1021, 1, R.drawable.lighting_border_icon_shape_21}, {1020, 1, R.drawable.lighting_border_icon_shape_20}, {5001, 2, R.drawable.lighting_border_icon_sticker_01}, {5002, 2, R.drawable.lighting_border_icon_sticker_02}, {5004, 2, R.drawable.lighting_border_icon_sticker_04}, {5003, 2, R.drawable.lighting_border_icon_sticker_03}, {5005, 2, R.drawable.lighting_border_icon_sticker_05}, {5006, 2, R.drawable.lighting_border_icon_sticker_06}, {5008, 2, R.drawable.lighting_border_icon_sticker_08}, {5007, 2, R.drawable.lighting_border_icon_sticker_07}, {5009, 2, R.drawable.lighting_border_icon_sticker_09}, {5010, 2, R.drawable.lighting_border_icon_sticker_10}, {5012, 2, R.drawable.lighting_border_icon_sticker_12}, {5011, 2, R.drawable.lighting_border_icon_sticker_11}, {5013, 2, R.drawable.lighting_border_icon_sticker_13}, {5014, 2, R.drawable.lighting_border_icon_sticker_14}, {2001, 2, R.drawable.lighting_border_icon_emjio_01}, {5015, 2, R.drawable.lighting_border_icon_sticker_15}, {2002, 2, R.drawable.lighting_border_icon_emjio_02}, {2003, 2, R.drawable.lighting_border_icon_emjio_03}, {2005, 2, R.drawable.lighting_border_icon_emjio_05}, {2004, 2, R.drawable.lighting_border_icon_emjio_04}, {2006, 2, R.drawable.lighting_border_icon_emjio_06}, {2007, 2, R.drawable.lighting_border_icon_emjio_07}, {2009, 2, R.drawable.lighting_border_icon_emjio_09}, {2008, 2, R.drawable.lighting_border_icon_emjio_08}, {2010, 2, R.drawable.lighting_border_icon_emjio_10}, {2011, 2, R.drawable.lighting_border_icon_emjio_11}, {2013, 2, R.drawable.lighting_border_icon_emjio_13}, {2012, 2, R.drawable.lighting_border_icon_emjio_12}, {2014, 2, R.drawable.lighting_border_icon_emjio_14}, {2015, 2, R.drawable.lighting_border_icon_emjio_15}, {2017, 2, R.drawable.lighting_border_icon_emjio_17}, {2016, 2, R.drawable.lighting_border_icon_emjio_16}, {2018, 2, R.drawable.lighting_border_icon_emjio_18}, {2019, 2, R.drawable.lighting_border_icon_emjio_19}, {2021, 2, R.drawable.lighting_border_icon_emjio_21}, {2020, 2, R.drawable.lighting_border_icon_emjio_20}, {4001, 3, R.drawable.lighting_border_icon_daily_01}, {4002, 3, R.drawable.lighting_border_icon_daily_02}, {4004, 3, R.drawable.lighting_border_icon_daily_04}, {4003, 3, R.drawable.lighting_border_icon_daily_03}, {4005, 3, R.drawable.lighting_border_icon_daily_05}, {4006, 3, R.drawable.lighting_border_icon_daily_06}, {4008, 3, R.drawable.lighting_border_icon_daily_08}, {4007, 3, R.drawable.lighting_border_icon_daily_07}, {4009, 3, R.drawable.lighting_border_icon_daily_09}, {4010, 3, R.drawable.lighting_border_icon_daily_10}, {4012, 3, R.drawable.lighting_border_icon_daily_12}, {4011, 3, R.drawable.lighting_border_icon_daily_11}, {4013, 3, R.drawable.lighting_border_icon_daily_13}, {4014, 3, R.drawable.lighting_border_icon_daily_14}, {4016, 3, R.drawable.lighting_border_icon_daily_16}, {4015, 3, R.drawable.lighting_border_icon_daily_15}, {4017, 3, R.drawable.lighting_border_icon_daily_17}, {4018, 3, R.drawable.lighting_border_icon_daily_18}, {4020, 3, R.drawable.lighting_border_icon_daily_20}, {4019, 3, R.drawable.lighting_border_icon_daily_19}, {4021, 3, R.drawable.lighting_border_icon_daily_21}, {4022, 3, R.drawable.lighting_border_icon_daily_22}, {4024, 3, R.drawable.lighting_border_icon_daily_24}, {4023, 3, R.drawable.lighting_border_icon_daily_23}, {6014, 4, R.drawable.lighting_border_icon_symbol_14}, {6013, 4, R.drawable.lighting_border_icon_symbol_13}, {6015, 4, R.drawable.lighting_border_icon_symbol_15}, {6016, 4, R.drawable.lighting_border_icon_symbol_16}, {6018, 4, R.drawable.lighting_border_icon_symbol_18}, {6017, 4, R.drawable.lighting_border_icon_symbol_17}, {6019, 4, R.drawable.lighting_border_icon_symbol_19}, {6020, 4, R.drawable.lighting_border_icon_symbol_20}, {6022, 4, R.drawable.lighting_border_icon_symbol_22}, {6021, 4, R.drawable.lighting_border_icon_symbol_21}, {6023, 4, R.drawable.lighting_border_icon_symbol_23}, {6024, 4, R.drawable.lighting_border_icon_symbol_24}, {6026, 4, R.drawable.lighting_border_icon_symbol_26}, {6025, 4, R.drawable.lighting_border_icon_symbol_25}, {6027, 4, R.drawable.lighting_border_icon_symbol_27}, {6028, 4, R.drawable.lighting_border_icon_symbol_28}, {6030, 4, R.drawable.lighting_border_icon_symbol_30}, {6029, 4, R.drawable.lighting_border_icon_symbol_29},};
    /**
     * Each row starts with a number from 0 to 7, stored out of order (1, 0, 2, 4, 3, 5, 7, 6), so
     * a lookup must read element 0 rather than rely on row position. Two to four further values
     * follow per row.
     */
    public static final int[][] colorSets0To7 = new int[][]{{1, -16720129, -3334145}, {0, -14326, -42193}, {2, -13438260, -10950313, -879580, -55770}, {4, -165633, -8960001}, {3, -918728, -12726509}, {5, -11796651, -358388}, {7, -19394, -53185, -5750785, -12934913}, {6, -12167, -441357}};
    /**
     * Same layout for 8 to 15, with leading numbers ordered 9, 8, 10, 12, 11, 13, 15, 14 and two
     * or three further values per row.
     */
    public static final int[][] colorSets8To15 = new int[][]{{9, -8229633, -16723201, -704803}, {8, -10486890, -13538561}, {10, -115661, -17294}, {12, -12206345, -6684705, -48516}, {11, -9768449, -897553}, {13, -1900800, -750231, -182049}, {15, -447946, -11897862, -16716672}, {14, -13303959, -2293919}};
    /**
     * Same layout for 16 to 23, with leading numbers ordered 17, 16, 18, 20, 19, 21, 23, 22 and
     * three or four further values per row.
     */
    public static final int[][] colorSets16To23 = new int[][]{{17, -3461633, -15169793, -16711748}, {16, -3375873, -10683456, -3868304, -14568199}, {18, -4447, -26831, -26831, -35490}, {20, -27032, -24652, -47227, -9594113}, {19, -17863, -14024822, -5570752, -13768966}, {21, -16522243, -10813462, -786544}, {23, -91649, -2160129, -7196161}, {22, -19394, -53185, -5750785, -12934913}};
    /**
     * Same layout for 24 to 31, with leading numbers ordered 25, 24, 26, 28, 27, 29, 31, 30 and
     * three to five further values per row.
     */
    public static final int[][] colorSets24To31 = new int[][]{{25, -39327, -17584, -11272521}, {24, -8061953, -12150273, -10992641}, {26, -12216577, -686136, -2960}, {28, -14739, -9831301, -15740417, -10354742}, {27, -34465, -679037, -4710145}, {29, -19551, -13371451, -6166917, -370618}, {31, -6620449, -6760968, -268399, -82445, -8601861}, {30, -24787, -692, -6684885}};
    /**
     * Holds the row index where each type run begins, one slot per run. It is null until
     * buildBorderTypes runs.
     */
    private static int[] typeStartIndexes;

    /**
     * 构建边框种类数据,并初始化起始索引
     *
     * @return borderList
     */
    public static ThemeItem[] buildBorderTypes() {
        // Allocated only once; later calls overwrite the same array with the same values, so a
        // reference obtained earlier from getTypeStartIndexes stays current.
        if (typeStartIndexes == null) {
            typeStartIndexes = new int[5];
        }
        ThemeItem[] borderList = new ThemeItem[borderIconTable.length];
        ThemeItem item;
        // n counts the type runs seen so far and is the next free slot in typeStartIndexes. A
        // sixth run would index past the five slots and throw.
        for (int i = 0, n = 0; i < borderList.length; ++i) {
            if (i == 0) {
                typeStartIndexes[0] = 0;
                ++n;
            } else if (borderIconTable[i][1] != borderIconTable[i - 1][1]) {
                // Row i's type differs from row i-1, so i opens a new run. For this table the
                // starts come out as 0, 22, 42, 78 and 102 for types 0 to 4.
                typeStartIndexes[n] = i;
                ++n;
            }
            // Row fields are passed in table order: id, type, drawable id.
            item = new ThemeItem(borderIconTable[i][0], borderIconTable[i][1], borderIconTable[i][2]);
            borderList[i] = item;
        }
        return borderList;
    }


    /**
     * 根据边框ID查找边框信息
     *
     * @param borderId 边框ID
     * @return 边框信息 {@link ThemeItem}
     */
    public static ThemeItem findBorderType(int borderId) {
        // A linear scan returns the first row with that id as a new ThemeItem. For example, 2001
        // matches row 56, which sits among the type 2 sticker rows. Returns null when no row
        // matches, so callers must check for null.
        for (int i = 0; i < borderIconTable.length; ++i) {
            if (borderIconTable[i][0] == borderId) {
                return new ThemeItem(borderIconTable[i][0], borderIconTable[i][1], borderIconTable[i][2]);
            }
        }
        return null;
    }

    /**
     * Emits one label per type run using the same boundary test as buildBorderTypes, so label n
     * lines up with typeStartIndexes[n]. For this table that gives five labels: normal, shape,
     * sticker, daily and symbol. It works whether or not buildBorderTypes has run. A type split
     * across two separate runs would be listed twice.
     */
    public static List<String> getTypeNames(Context context) {
        List<String> typeNameList = new ArrayList<>();
        // i tracks the row index alongside the for-each, so each row can be compared with the one
        // before it.
        int i = 0;
        for (int[] ints : borderIconTable) {
            if (i == 0) {
                typeNameList.add(getTypeName(context, borderIconTable[0][1]));
            } else {
                if (ints[1] != borderIconTable[i - 1][1]) {
                    typeNameList.add(getTypeName(context, ints[1]));
                }
            }
            ++i;
        }
        return typeNameList;
    }

    /**
     * 获取默认的边框图标
     *
     * @return 边框图标 {@link ThemeItem}
     */
    public static ThemeItem getDefaultBorderType() {
        // Row 0 of the table, id 1001 of type 0. Moving another row to the top would change both
        // the default and the first run.
        return new ThemeItem(borderIconTable[0][0], borderIconTable[0][1], borderIconTable[0][2]);
    }

    /**
     * Returns the field itself, not a copy, and null before buildBorderTypes has run. Writes by
     * one caller change what later callers see.
     */
    public static int[] getTypeStartIndexes() {
        return typeStartIndexes;
    }

    private static String getTypeName(Context context, int typeId) {
        switch (typeId) {
            case 0:
                return context.getResources().getString(R.string.lighting_border_type_normal);
            // default shares case 1, so any type id outside 0 to 4 gets the shape label.
            default:
            case 1:
                return context.getResources().getString(R.string.lighting_border_type_shape);
            case 2:
                return context.getResources().getString(R.string.lighting_border_type_sticker);
            case 3:
                return context.getResources().getString(R.string.lighting_border_type_daily);
            case 4:
                return context.getResources().getString(R.string.lighting_border_type_symbol);
        }
    }

    /**
     * Returns true unconditionally; nothing in this class changes it.
     */
    public static boolean isEnabled() {
        return true;
    }
}
