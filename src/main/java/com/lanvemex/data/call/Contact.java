/*
 * Models a person reachable by number, with a type code that decides which number is dialled and
 * how the display text is chosen. Callee contacts show the first non-empty of displayName,
 * nickname, remarkName and the normalized number, and the name setters keep that text current.
 * Caller contacts dial the raw number, and reset clears their names and numbers. Pinyin forms of
 * the names are cached lazily for search. setDisplayText raises the changed flag, which callers
 * read and clear.
 */
package com.lanvemex.data.call;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.PhotoCache;

import java.io.Serializable;

public class Contact implements Serializable {
    public static int TYPE_NONE = 0;
    public static int TYPE_CALLER = 1;
    public static int TYPE_CALLEE = 2;
    /** A phone-book contact that the server recommends as a friend. */
    public static int TYPE_RECOMMEND = 3;

    private String displayText;
    private String displayName;
    private String nickname;
    private String remarkName;
    private String alias;
    private String company;
    private String normalizedNumber;
    private String rawNumber;
    private String callNumber;
    private String primaryNumber;
    private String nicknamePinyin;
    private String displayPinyin;
    private String remarkPinyin;
    /**
     * Any value other than "male" is stored as "female", so this field only ever holds one of
     * those two strings.
     */
    private String gender = "female";
    private String memo;

    private boolean starred;
    private boolean pinned;
    /**
     * Also serves as the selection flag read by isSelected and hasValidNumber. Clearing it through
     * setExpanded also runs reset.
     */
    private boolean expanded = false;
    /**
     * Set by setDisplayText only when the text really changes, and cleared only through
     * setChanged.
     */
    private boolean changed;
    private boolean marked = false;
    private String uid;
    private long stickTime;
    private boolean doNotDisturb;
    private boolean recommended;

    private int type = TYPE_NONE;

    /**
     * The number and display fields start empty rather than null, so the equals and contains calls
     * below can run before any setter.
     */
    public Contact() {
        displayText = "";
        callNumber = "";
        normalizedNumber = "";
        rawNumber = "";
    }

    public Contact(int contactType) {
        type = contactType;
        displayText = "";
        callNumber = "";
        normalizedNumber = "";
        rawNumber = "";
    }

    public boolean hasValidNumber() {
        // A raw number counts only for caller contacts or selected ones. So matchesRawNumber and
        // matchesNumber ignore a callee's raw number until it is expanded.
        return !TextUtils.isEmpty(rawNumber) && (isCaller() || isSelected());
    }

    public boolean isRemarkEmpty() {
        return TextUtils.isEmpty(remarkName) && TextUtils.isEmpty(alias)
                && TextUtils.isEmpty(company);
    }

    /**
     * Returns the last character of displayText only when CommonUtil.isChineseChar accepts it.
     * Otherwise, including for empty text, it returns an empty string.
     */
    public String getLastDigit() {
        if (!TextUtils.isEmpty(displayText)) {
            String lastChar = displayText.substring(displayText.length() - 1,
                    displayText.length());
            if (CommonUtil.isChineseChar(lastChar)) {
                return lastChar;
            }
        }
        return "";
    }

    public Bitmap getAvatar() {
        return PhotoCache.loadPhoto(this);
    }

    /**
     * Caller contacts lose their normalized number and every name, remark and memo field. Other
     * contacts keep those fields and only reset the display name; through setDisplayName, a callee
     * then falls back to nickname, remark or number.
     */
    public void reset() {
        expanded = false;
        if (type == TYPE_CALLER) {
            normalizedNumber = "";
            nickname = "";
            nicknamePinyin = "";
            remarkName = "";
            remarkPinyin = "";
            alias = "";
            company = "";
            memo = "";
        } else if (normalizedNumber.equals("95013000000")) {
            // the assistant's number keeps its fixed display name
            setDisplayName("呼应小秘书");
        } else {
            setDisplayName("");
        }
    }

    public String getDisplayText() {
        // Fills displayText lazily, and only for callees whose text is empty. It tries
        // displayName, then a nickname that is not blank after trimming, then remarkName, then the
        // normalized number. The fill goes through setDisplayText, so it also sets changed.
        if (TextUtils.isEmpty(displayText) && type == TYPE_CALLEE) {
            if (!TextUtils.isEmpty(displayName)) {
                setDisplayText(displayName);
            } else if (nickname == null || TextUtils.isEmpty(nickname.trim())) {
                if (!TextUtils.isEmpty(remarkName)) {
                    setDisplayText(remarkName);
                } else {
                    setDisplayText(normalizedNumber);
                }
            } else {
                setDisplayText(nickname);
            }
        }
        return displayText;
    }

    public void setDisplayText(String text) {
        // The comparison keeps changed false when the same text is set again.
        if (!TextUtils.equals(displayText, text)) {
            this.displayText = text;
            changed = true;
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!this.expanded) {
            reset();
        }
    }

    /**
     * The contacts count as the same when the other's raw number passes matchesRawNumber or its
     * normalized number passes matchesNormalizedNumber. Null gives false.
     */
    public boolean isSameContact(Contact contact) {
        if (contact == null) {
            return false;
        }
        if (matchesRawNumber(contact.getRawNumber())
                || matchesNormalizedNumber(contact.getNumber())) {
            return true;
        }
        return false;
    }

    /**
     * Takes a "_"-joined pinyin string. It returns true when the whole pinyin starts with prefix,
     * or when the first letters of the non-empty syllables contain prefix. For example,
     * "zhang_san" matches "zha" by prefix and "zs" by initials. Empty pinyin gives false.
     */
    public boolean matchInitials(String pinyin, String prefix) {
        if (!TextUtils.isEmpty(pinyin)) {
            String[] parts = pinyin.split("_");
            StringBuilder initials = new StringBuilder();
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    if (pinyin.startsWith(prefix)) {
                        return true;
                    }
                    initials.append(part.charAt(0));
                }
            }
            return initials.toString().contains(prefix) ? true : false;
        }
        return false;
    }

    public String getCallNumber() {
        // Fills lazily from the raw number for callers and from the normalized number for callees.
        // Other types return whatever was set, which starts as an empty string.
        if (TextUtils.isEmpty(callNumber)) {
            if (type == TYPE_CALLER) {
                callNumber = rawNumber;
            } else if (type == TYPE_CALLEE) {
                callNumber = normalizedNumber;
            }
        }
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean hasPrimaryNumber() {
        return !TextUtils.isEmpty(primaryNumber);
    }

    public void setPrimaryNumber(String primaryNumber) {
        this.primaryNumber = primaryNumber;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getGender() {
        return gender;
    }

    public boolean matchesPrimaryNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (hasPrimaryNumber() && TextUtils.equals(primaryNumber, number)) {
            return true;
        }
        return false;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getMemo() {
        return memo;
    }

    public void setGender(String gender) {
        this.gender = TextUtils.equals(gender, "male") ? gender : "female";
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getNumber() {
        // Replaces null in the field itself, so later reads and hasNumber see "".
        if (normalizedNumber == null) {
            normalizedNumber = "";
        }
        return normalizedNumber;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRawNumber() {
        if (rawNumber == null) {
            rawNumber = "";
        }
        return rawNumber;
    }

    public void setNumber(String number) {
        // Empty input stores the literal "X", not "", so hasNumber stays true afterwards. Other
        // input passes through CommonUtil.getNameBeforeAt.
        if (TextUtils.isEmpty(number)) {
            normalizedNumber = "X";
        } else {
            normalizedNumber = CommonUtil.getNameBeforeAt(number);
        }
        // For callees, the normalized number also becomes the dial number. It also becomes the
        // display text when no displayName, nickname or remarkName is set.
        if (type == TYPE_CALLEE) {
            setCallNumber(normalizedNumber);
            if (TextUtils.isEmpty(displayName) && TextUtils.isEmpty(nickname)
                    && TextUtils.isEmpty(remarkName)) {
                setDisplayText(normalizedNumber);
            }
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setRawNumber(String number) {
        // Empty input clears the raw number without touching callNumber. Other input goes through
        // CommonUtil.stripCountryCode and, for callers, becomes the dial number.
        if (TextUtils.isEmpty(number)) {
            rawNumber = "";
        } else {
            rawNumber = CommonUtil.stripCountryCode(number);
            if (type == TYPE_CALLER) {
                setCallNumber(rawNumber);
            }
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setDisplayName(String displayName) {
        if (displayName == null) {
            displayName = "";
        }
        this.displayName = displayName;
        // A non-empty displayName is shown as is for any type. An empty one makes a callee fall
        // back to nickname, then remarkName, then the normalized number, and makes other types
        // show empty text.
        if (TextUtils.isEmpty(displayName) && type == TYPE_CALLEE) {
            if (!TextUtils.isEmpty(nickname)) {
                setDisplayText(nickname);
            } else if (!TextUtils.isEmpty(remarkName)) {
                setDisplayText(remarkName);
            } else {
                setDisplayText(normalizedNumber);
            }
        } else {
            setDisplayText(displayName);
        }
        // Recomputed on every call, which keeps getDisplayPinyin's lazy cache in step with the
        // name.
        this.displayPinyin = CommonUtil.toPinyin(this.displayName);
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setNickname(String nickname) {
        if (nickname == null) {
            nickname = "";
        }
        // Trimmed before it is shown or stored, so a blank nickname becomes empty.
        nickname = nickname.trim();
        // The display text is chosen from the new value before this.nickname is assigned. Only
        // callees without a displayName are affected.
        if (TextUtils.isEmpty(displayName) && type == TYPE_CALLEE) {
            if (!TextUtils.isEmpty(nickname)) {
                setDisplayText(nickname);
            } else if (!TextUtils.isEmpty(remarkName)) {
                setDisplayText(remarkName);
            } else {
                setDisplayText(normalizedNumber);
            }
        }
        this.nickname = nickname;
        this.nicknamePinyin = CommonUtil.toPinyin(this.nickname);
    }

    public String getAlias() {
        return alias;
    }

    public void setRemarkName(String remarkName) {
        if (remarkName == null) {
            remarkName = "";
        }
        // Only a callee with neither displayName nor nickname shows its remark. If the remark is
        // empty, it shows the normalized number instead.
        if (TextUtils.isEmpty(displayName) && type == TYPE_CALLEE
                && TextUtils.isEmpty(nickname)) {
            if (TextUtils.isEmpty(remarkName)) {
                setDisplayText(normalizedNumber);
            } else {
                setDisplayText(remarkName);
            }
        }
        this.remarkName = remarkName;
        this.remarkPinyin = CommonUtil.toPinyin(this.remarkName);
    }

    public String getCompany() {
        return company;
    }

    public void setAlias(String alias) {
        if (alias == null) {
            alias = "";
        }
        this.alias = alias;
    }

    /**
     * Returns the first non-empty of the display, nickname and remark pinyin, then falls back to
     * the pinyin of the current displayText. The result is always a pinyin string, not a readable
     * name.
     */
    public String getBestName() {
        String tag = getDisplayPinyin();
        if (TextUtils.isEmpty(tag)) {
            tag = getNicknamePinyin();
            if (TextUtils.isEmpty(tag)) {
                tag = getRemarkPinyin();
                if (TextUtils.isEmpty(tag)) {
                    tag = CommonUtil.toPinyin(displayText);
                }
            }
        }
        return tag;
    }

    public void setCompany(String company) {
        if (company == null) {
            company = "";
        }
        this.company = company;
    }

    public String getDisplayPinyin() {
        // An empty cached value is recomputed from displayName on each call. A null result is
        // stored as "", so callers never get null.
        if (TextUtils.isEmpty(displayPinyin)) {
            displayPinyin = CommonUtil.toPinyin(displayName);
        }
        if (displayPinyin == null) {
            displayPinyin = "";
        }
        return displayPinyin;
    }

    public boolean matchesNormalizedNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (hasNumber() && TextUtils.equals(normalizedNumber, number)) {
            return true;
        }
        return false;
    }

    public String getNicknamePinyin() {
        if (TextUtils.isEmpty(nicknamePinyin)) {
            nicknamePinyin = CommonUtil.toPinyin(nickname);
        }
        if (nicknamePinyin == null) {
            nicknamePinyin = "";
        }
        return nicknamePinyin;
    }

    public boolean matchesRawNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Requires hasValidNumber and uses CommonUtil.isSameNumber rather than plain equality, so
        // a callee that is not selected never matches here.
        if (hasValidNumber() && CommonUtil.isSameNumber(rawNumber, number)) {
            return true;
        }
        return false;
    }

    public String getRemarkPinyin() {
        if (TextUtils.isEmpty(remarkPinyin)) {
            remarkPinyin = CommonUtil.toPinyin(remarkName);
        }
        if (remarkPinyin == null) {
            remarkPinyin = "";
        }
        return remarkPinyin;
    }

    public boolean matchesAnyNumber(String number) {
        return matchesNormalizedNumber(number) || matchesRawNumber(number);
    }

    public boolean isCaller() {
        return type == TYPE_CALLER;
    }

    public boolean matchesNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Substring search on the trimmed keyword, so part of a number can match. The raw number
        // is searched only under hasValidNumber; the normalized number is searched whenever it is
        // non-null.
        if (hasValidNumber() && rawNumber.contains(number.trim())) {
            return true;
        }
        if (normalizedNumber != null
                && normalizedNumber.contains(number.trim())) {
            return true;
        }
        return false;
    }

    public boolean isCallee() {
        return type == TYPE_CALLEE;
    }

    public boolean matchesDisplayName(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(displayName)) {
            return false;
        }
        // Tries a case-insensitive substring match on displayName first, then checks the
        // lowercased keyword against the display pinyin through matchInitials.
        String lowerKeyword = keyword.toLowerCase();
        if (displayName.toLowerCase().contains(lowerKeyword)) {
            return true;
        }
        if (matchInitials(getDisplayPinyin(), lowerKeyword)) {
            return true;
        }
        return false;
    }

    public boolean isSelected() {
        return expanded;
    }

    public boolean matchesNickname(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(nickname)) {
            return false;
        }
        // Uses the same two-step search as matchesDisplayName, on the nickname and its pinyin.
        String lowerKeyword = keyword.toLowerCase();
        if (nickname.toLowerCase().contains(lowerKeyword)) {
            return true;
        }
        if (matchInitials(getNicknamePinyin(), lowerKeyword)) {
            return true;
        }
        return false;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean matchesRemarkName(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(remarkName)) {
            return false;
        }
        // Uses the same two-step search as matchesDisplayName, on the remark name and its pinyin.
        String lowerKeyword = keyword.toLowerCase();
        if (remarkName.toLowerCase().contains(lowerKeyword)) {
            return true;
        }
        if (matchInitials(getRemarkPinyin(), lowerKeyword)) {
            return true;
        }
        return false;
    }

    public boolean isStarred() {
        return starred;
    }

    /**
     * Checks the number, then display name, nickname and remark name, and stops at the first hit.
     * Alias, company and memo are never searched.
     */
    public boolean matchesAnyField(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        if (matchesNumber(keyword)) {
            return true;
        }
        if (matchesDisplayName(keyword)) {
            return true;
        }
        if (matchesNickname(keyword)) {
            return true;
        }
        if (matchesRemarkName(keyword)) {
            return true;
        }
        return false;
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isMale() {
        // Only the exact string "male" reads as male, because isMale is just the negation of
        // isFemale.
        return !isFemale();
    }

    public boolean isFemale() {
        return !TextUtils.equals(gender, "male");
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasNumber() {
        return !TextUtils.isEmpty(normalizedNumber);
    }

    /**
     * Returns the same value as getNumber, including its null-to-empty replacement.
     */
    public String getAppNumber() {
        return getNumber();
    }

    public String getUserId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** When the chat was pinned to the top; 0 when it is not. */
    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isRecommended() {
        return recommended;
    }
}
