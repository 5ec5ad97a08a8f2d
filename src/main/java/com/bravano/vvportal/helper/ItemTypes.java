/*
 * Answers questions about the integer codes used for item types, course detail types, charge types
 * and lesson file types, and converts between type codes. Every method is a static, stateless
 * check. The compound checks are built from the single-value ones, so changing one code value
 * changes every check that uses it. QR parsing uses toBaseType for an entity's item type and
 * normalizeType for its detail type.
 */
package com.bravano.vvportal.helper;

import com.bravano.vvportal.entity.BaseItem;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.ItemWrapper;

public class ItemTypes {

    public static boolean isUnknownType(int type) {
        return type == -2;
    }

    /**
     * True only for type 1 with value 10. isTypeWithAltValue and isTypeWithThirdValue do the same
     * for values 11 and 4.
     */
    public static boolean isTypeWithValue(int type, int value) {
        return isTypeOneExact(type) && isTypeTen(value);
    }

    /**
     * False for null or any item that is not a CourseDetail, because instanceof fails; otherwise
     * it checks the course type for 10.
     */
    public static boolean hasCourseKind(BaseItem baseItem) {
        return baseItem instanceof CourseDetail && isTypeTen(((CourseDetail) baseItem).type);
    }

    /**
     * Null gives false. Otherwise true when chargeType is 0 or expirationTime equals exactly
     * 9999999999L; any other expiry does not count as unlimited.
     */
    public static boolean isFreeOrUnlimited(BookItem bookItem) {
        return bookItem != null && (bookItem.chargeType == 0 || bookItem.expirationTime == 9999999999L);
    }

    /**
     * contentItem must not be null, and an empty keywords value counts as having none.
     */
    public static boolean hasKeywords(ContentItem contentItem) {
        return contentItem.keywords != null && !contentItem.keywords.isEmpty();
    }

    public static boolean isStateOn(ItemWrapper itemWrapper) {
        return itemWrapper.state == 1;
    }

    /**
     * Only 8 is changed, to 4. The 13, 10 and 11 branches return their input, so every other code,
     * negatives included, comes back unchanged. For example, itemtype 8 from a QR code becomes
     * detail type 4.
     */
    public static int normalizeType(int type) {
        if (type == 13) {
            return 13;
        }
        if (type == 10) {
            return 10;
        }
        if (type == 11) {
            return 11;
        }
        if (type == 8) {
            return 4;
        }
        return type;
    }

    public static boolean isTypeWithAltValue(int type, int value) {
        return isTypeOneExact(type) && isTypeEleven(value);
    }

    public static boolean hasAltCourseKind(BaseItem baseItem) {
        return baseItem instanceof CourseDetail && isTypeEleven(((CourseDetail) baseItem).type);
    }

    public static boolean isPaidItem(BookItem bookItem) {
        return bookItem != null && bookItem.chargeType == 1;
    }

    /**
     * True for 0, 1, 4, 10, 11, 12 and 13. Type 12 is reached through both the zero-or-twelve
     * check and the twelve check.
     */
    public static boolean isAnyKnownType(int type) {
        return (isTypeZeroOrTwelve(type)
                || isTypeOne(type)
                || isTypeFour(type)
                || isTypeThirteen(type)
                || isTypeEleven(type)
                || isTypeTen(type)
                || isTypeTwelve(type));
    }

    public static boolean isTypeWithThirdValue(int type, int value) {
        return isTypeOneExact(type) && isTypeFour(value);
    }

    public static boolean hasThirdCourseKind(BaseItem baseItem) {
        return baseItem instanceof CourseDetail && isTypeFour(((CourseDetail) baseItem).type);
    }

    public static boolean isSubscriptionItem(BookItem bookItem) {
        return bookItem != null && bookItem.chargeType == 2;
    }

    public static boolean isTypeTen(int type) {
        return type == 10;
    }

    /**
     * True only when type is 1 and value is 4, 11 or 10.
     */
    public static boolean isAnyMatchingType(int type, int value) {
        return (isTypeWithThirdValue(type, value) || isTypeWithAltValue(type, value) || isTypeWithValue(type, value));
    }

    /**
     * True for a CourseDetail whose type is 4, 11 or 10; anything else, including null, gives
     * false.
     */
    public static boolean isAnyMatchingKind(BaseItem baseItem) {
        return (hasThirdCourseKind(baseItem)
                || hasAltCourseKind(baseItem)
                || hasCourseKind(baseItem));
    }

    public static boolean isTypeTwelve(int type) {
        return type == 12;
    }

    /**
     * Reverses normalizeType for the codes it knows: 4 becomes 8, while 11, 13 and 10 stay. Any
     * other code returns fallback. For example, mapType(4, 0) is 8 and mapType(7, 0) is 0. A
     * fallback that is passed in is returned as is, even -1.
     */
    public static int mapType(int type, int fallback) {
        int mapped;
        if (type == 4) {
            mapped = 8;
        } else if (type == 11) {
            mapped = 11;
        } else if (type == 13) {
            mapped = 13;
        } else if (type == 10) {
            mapped = 10;
        } else {
            mapped = -1;
        }
        return mapped != -1 ? mapped : fallback;
    }

    /**
     * False for null or non-ContentItem items; otherwise it requires specialFlag to be 1.
     */
    public static boolean isSpecialContent(BaseItem baseItem) {
        return baseItem instanceof ContentItem && ((ContentItem) baseItem).specialFlag == 1;
    }

    public static boolean isTypeThirteen(int type) {
        return type == 13;
    }

    public static boolean isTypeEleven(int type) {
        return type == 11;
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public static boolean isTypeZero(int type) {
        return type == 0;
    }

    public static boolean isTypeZeroOrTwelve(int type) {
        return isTypeZero(type) || isTypeTwelve(type);
    }

    /**
     * True for 0, 12 and 1, because it adds type 1 to the zero-or-twelve check.
     */
    public static boolean isTypeZeroOrOne(int type) {
        return isTypeZeroOrTwelve(type) || isTypeOne(type);
    }

    public static boolean isTypeFour(int type) {
        return type == 4;
    }

    public static boolean isTypeOneExact(int type) {
        return type == 1;
    }

    public static boolean isTypeTwo(int type) {
        return type == 2;
    }

    public static boolean isTypeFourElevenTen(int type) {
        return isTypeFour(type) || isTypeEleven(type) || isTypeTen(type);
    }

    /**
     * Collapses 13, 10, 11 and 8 into 1 and leaves every other code alone. For example, QR
     * itemtype 11 gives item type 1, while normalizeType keeps detail type 11.
     */
    public static int toBaseType(int type) {
        return (type == 13 || type == 10 || type == 11 || type == 8) ? 1 : type;
    }

    public static boolean isTypeThirteenOrSeven(int type) {
        return type == 13 || type == 7;
    }

    public static boolean isTypeElevenAlt(int type) {
        return type == 11;
    }

    public static boolean isTypeFourteen(int type) {
        return type == 14;
    }

    public static boolean isTypeTwoOrThree(int type) {
        return type == 2 || type == 3;
    }

    public static boolean isTypeThree(int type) {
        return type == 3;
    }

    /**
     * Accepts 21, 22, 26 and 27. This is the union of the audio codes 21 and 26 and the video
     * codes 22 and 27 checked below.
     */
    public static boolean isLessonFileType(int type) {
        return type == 21 || type == 22 || type == 26 || type == 27;
    }

    public static boolean isTypeEighteen(int type) {
        return type == 18;
    }

    public static boolean isAudioFileType(int type) {
        return type == 21 || type == 26;
    }

    public static boolean isVideoFileType(int type) {
        return type == 22 || type == 27;
    }
}
