package cz.dorvezo.util;

import android.text.TextUtils;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.key.IncomingCallsMode;
import cz.dorvezo.settings.ListData;
import cz.dorvezo.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class AccountUtil {
    public static @JNI AccountXml getAccountWithTemplateDefaults(String templateName) {
        // the defaults of a template come with the theme as account_<template>.xml
        Xml account = new Xml("account");
        account.addChild("templateId", templateName);
        account.replaceChildren(Xml.parse(Theme.instance().open(null, "account_" + templateName, "xml")));
        return new AccountXml(account);
    }

    /**
     * Get enabled accounts KeyValues.
     *
     * @return the enabled accounts KeyValues
     */
    public static List<ItemData<String>> getEnabledAccountsKeyValue() {
        return Util.convertToKeyValue(getEnabledAccounts());
    }

    /**
     * Get disabled accounts KeyValues.
     *
     * @return the disabled accounts KeyValues
     */
    public static List<ItemData<String>> getDisabledAccountsKeyValue() {
        return Util.convertToKeyValue(getDisabledAccounts());
    }

    /**
     * Get enabled accounts ListData.
     *
     * @return the enabled accounts ListData
     */
    public static List<ListData> getEnabledAccounts() {
        // Each account is closed by try-with-resources once getData has read it, so only the
        // ListData values outlive the loop.
        ArrayList<ListData> enabledAccountsList = new ArrayList<>();
        int[] enabledAccountsIndices = Instance.Registration.getEnabledAccountIndexes();

        for (int index: enabledAccountsIndices) {
            try(AccountXml account = Instance.Registration.getAccount(index)) {
                enabledAccountsList.add(getData(account));
            }
        }

        return enabledAccountsList;
    }

    /**
     * Get all accounts.
     *
     * @return all accounts
     */
    public static AccountXml[] getAccounts() {
        // The count is read once. Each slot holds a clone of the account at that index.
        var count = Instance.Registration.getAccountCount();
        var result = new AccountXml[count];
        for (int i = 0; i < count; i++)
            result[i] = Instance.Registration.getAccount(i).clone();
        return result;
    }

    /**
     * Get disabled accounts ListData.
     *
     * @return the disabled accounts ListData
     */
    public static List<ListData> getDisabledAccounts() {
        ArrayList<ListData> disabledAccountsList = new ArrayList<>();
        int[] disabledAccountsIndices = Instance.Registration.getDisabledAccountIndexes();

        for (int index: disabledAccountsIndices) {
            try(AccountXml account = Instance.Registration.getAccount(index)) {
                disabledAccountsList.add(getData(account));
            }
        }

        return disabledAccountsList;
    }

    /**
     * Returns an account name. When the "title" field is empty, it uses "username" field.
     *
     * @param accountId Account Id
     * @return Account name
     */
    public static String getAccountName(final String accountId) {
        // Returns null for an unknown id. Otherwise returns the title, or the username when the
        // title is null or empty.
        try (var account = Instance.Registration.getAccount(accountId)) {
            if (account == null) {
                return null;
            }

            String title = account.getString("title");
            if (TextUtils.isEmpty(title)) {
                title = account.getString("username");
            }

            return title;
        }
    }

    /**
     * Get ListData from AccountXml.
     *
     * @param account account xml
     * @return ListData object from this AccountXml
     */
    public static ListData getData(AccountXml account) {
        String title = account.getString("title");
        // Uses the effective mode rather than the raw field: "push" gives Push, "keepAwake" gives
        // Background, and anything else, including null, gives Off.
        String incomingCallsMode = IncomingCallsMode.getEffectiveIncomingCallsMode(account);
        String id = account.getId();
        // Marks the account that matches the registration's current default id.
        boolean isDefault = Util.equals(id, Instance.Registration.getDefaultAccountId());
        ListData.IncomingCallMode callMode = TextUtils.equals(incomingCallsMode, "push") ?
                ListData.IncomingCallMode.Push : TextUtils.equals(incomingCallsMode, "keepAwake") ?
                ListData.IncomingCallMode.Background : ListData.IncomingCallMode.Off;
        String type = account.getType().toString();

        return new ListData(id, callMode, title, isDefault, type);
    }

    /**
     * Checking call forwarding state for account specified by accountId (specific:
     * checks local account forwarding, fallback: checks app level forwarding).
     *
     * @param accountId
     * @return {@code true} if account/app forwarding enabled for this account, {@code false} otherwise.
     */
    public static boolean isAccountForwardingEnabled(String accountId) {
        try (var accountXml = Instance.Registration.getAccount(accountId)) {
            if (accountXml == null) return false;

            // The account-level setting wins only when a number is set and "forwardingEnabled" is
            // exactly "1".
            String forwardingNumber = accountXml.getString("forwardingNumber");
            String forwardingEnable = accountXml.getString("forwardingEnabled");

            if (!TextUtils.isEmpty(forwardingNumber) && !TextUtils.isEmpty(forwardingEnable)
                    && forwardingEnable.equalsIgnoreCase("1")) {
                return true;
            } else if (GuiContext.instance().forwardingEnabled.get() && !TextUtils.isEmpty(GuiContext.instance().forwardingNumber.get())) {
                return true;
            }

            return false;
        }
    }

    /**
     * Checking diversion header state for account specified by accountId. Implementation currently
     * is using account level flag allowDiversionHeader.
     *
     * @param accountId
     * @return {@code true} if diversion header enabled for this account, {@code false} otherwise.
     */
    public static boolean isAccountLevelDiversionHeaderEnabled(String accountId) {
        try (var accountXml = Instance.Registration.getAccount(accountId)) {
            if (accountXml == null) return false;

            // Only the value "1" enables the header. An empty or missing field counts as disabled.
            String isEnable = accountXml.getString("allowDiversionHeader");

            if (!TextUtils.isEmpty(isEnable) && isEnable.equalsIgnoreCase("1")) {
                return true;
            }

            return false;
        }
    }

    /**
     * Checking auto answer state for account specified by accountId.
     *
     * @param accountId
     * @return {@code true} if auto answer enabled for this account, {@code false} otherwise.
     */
    public static boolean isAutoAnswerEnabled(String accountId) {
        try (var accountXml = Instance.Registration.getAccount(accountId)) {
            if (accountXml == null) return false;
            String isEnable = accountXml.getString("autoAnswerEnabled");
            // Only the exact value "1" enables auto answer.
            return !TextUtils.isEmpty(isEnable) && isEnable.equals("1");
        }
    }

    /**
     * Checking keep awake state for any account.
     *
     * @return {@code true} if keep awake mode enabled for any account, {@code false} otherwise.
     */
    public static boolean isAnyAccountKeepAwake() {
        return IncomingCallsMode.isAnyAccountKeepAwake();
    }

    /**
     * Checking push mode state for any account.
     *
     * @return {@code true} if push mode is enabled for any account, {@code false} otherwise.
     */
    public static boolean isAnyAccountPush() {
        return IncomingCallsMode.isAnyAccountPush();
    }

    /**
     * Checking enabled status of IncomingCallsMode state for any account.
     *
     * @return {@code false} if IncomingCallsMode is disabled for any account, in other cases {@code true}.
     */
    public static boolean isIncomingCallsEnabled() {
        return IncomingCallsMode.isIncomingCallsEnabled();
    }


    /**
     * Checking video codec support state for any account.
     *
     * @return {@code true} if video codec is supports at least one account, {@code false} otherwise.
     */
    public static boolean isAnyAccountVideoEnabled() {

        if (Instance.Registration.getAccountCount() == 0) {
            return false;
        }

        for (int i = 0; i < Instance.Registration.getAccountCount(); i++) {
            final AccountXml acc = Instance.Registration.getAccount(i);
            // An account counts as video-capable when either codec order, the normal one or the 3G
            // one, is non-empty.
            final String videoCodecOrder = acc.getString("videoCodecOrder");
            final String videoCodecOrderOn3G = acc.getString("videoCodecOrder3G");
            if (!TextUtils.isEmpty(videoCodecOrder) || !TextUtils.isEmpty(videoCodecOrderOn3G)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checking max accounts state to not exceed account count.
     * 
     * @return {@code true} if account count is below of maxAccounts and add new account is allowed, {@code false} otherwise.
     */
    public static boolean isAddNewAccountAllowed() {
        // Strictly below the limit, e.g. with maxAccounts 5 a sixth account is refused once five
        // exist.
        return getAccounts().length < GuiContext.instance().maxAccounts.get();
    }

    /**
     * Get account on which is DND active.
     *
     * @return accountId of first account with DND active.
     */
    public static String getDndActiveAccount() {
        final String defaultAccountId = Instance.Registration.getDefaultAccountId();
        // The default account is checked first, so it wins over any other account with DND active.
        if (isDndActive(defaultAccountId)) {
            return defaultAccountId;
        }

        for (String enabledAccountId : Instance.Registration.getEnabledAccounts()) {
            // The default account is skipped here because it was already checked. The result is
            // the first match in enabled-accounts order.
            if (!enabledAccountId.equals(defaultAccountId) && isDndActive(enabledAccountId)) {
                return enabledAccountId;
            }
        }
        return null;
    }

    /**
     * Checking DND state for account specified by accountId.
     *
     * @param accountId
     * @return {@code true} if DND active for this account, {@code false} otherwise.
     */
    public static boolean isDndActive(String accountId) {
        return Instance.Registration.isDndActive(accountId);
    }

    /**
     * Get first account with enabled auto answer.
     *
     * @return accountId of first account with auto answer enabled.
     */
    public static String getAutoAnswerEnabledAccount() {
        final String defaultAccountId = Instance.Registration.getDefaultAccountId();
        // Same precedence as getDndActiveAccount: the default account first, then the other
        // enabled accounts in order.
        if (isAutoAnswerEnabled(defaultAccountId)) {
            return defaultAccountId;
        }

        for (String enabledAccountId : Instance.Registration.getEnabledAccounts()) {
            if (!enabledAccountId.equals(defaultAccountId) && isAutoAnswerEnabled(enabledAccountId)) {
                return enabledAccountId;
            }
        }
        return null;
    }

    /**
     * Get message preview option for the account.
     *
     * @param accountId Identifier of the account.
     * @return Value of account.
     */
    public static String getMessagePreviewMode(final String accountId) {
        try (var account = Instance.Registration.getAccount(accountId)) {
            if (account == null) {
                return "full";
            }

            String messagePreviewMode = account.getString("messagePreview");
            // Only "sender" and "none" pass through. Every other value, like a missing account,
            // yields "full".
            return switch (messagePreviewMode) {
                case "sender" -> "sender";
                case "none" -> "none";
                default -> "full";
            };
        }
    }

    /**
     * Checking notify call answered elsewhere enabled for specific account or default account
     *
     * @param accountId if accountId null then this only considers default account otherwise only this account
     * @return true if notify call answered elsewhere feature is enabled for this account or default account
     */
    public static boolean isNotifyCallAnsweredElsewhereEnabled(String accountId) {
        // A null id consults only the default account. Otherwise only the given account is
        // checked.
        try (var xml = accountId != null ? Instance.Registration.getAccount(accountId)
                : Instance.Registration.getDefaultAccount()) {
            if (xml == null) return false;
            // Only the exact value "1" enables the feature.
            return xml.getString("saveAndNotifyCallsAnsweredElseWhere").equals("1");
        }
    }
}
