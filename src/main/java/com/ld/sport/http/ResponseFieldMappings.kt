/*
 * Holds the short-to-long key tables for each API path and two ways of applying them: deepRename
 * walks already-parsed Lists and Maps, and FieldMappingInterceptor takes endpointFieldMaps as its
 * default to rename raw JSON. Each table is built by mergeMaps from its own entries plus the
 * shared envelope entries, then registered under its path in endpointFieldMaps. A table renames a
 * key at any depth. Properties initialise top to bottom, so the shared maps must stay above the
 * tables, and endpointFieldMaps must stay below them.
 */
package com.ld.sport.http

/**
 * 字段映射：将短字段名映射到 PascalCase 字段名，并递归处理列表和嵌套对象。
 */
object ResponseFieldMappings {

    /**
     * Copies the maps in argument order into one new map, so a key found in more than one map
     * takes the value from the last map, and no arguments give an empty map. No shown table reuses
     * stc, std, sert or diamagnetic, so the order in which the shared maps are passed changes no
     * result here.
     */
    fun mergeMaps(vararg maps: Map<String, String>): Map<String, String> {
        val out = mutableMapOf<String, String>()
        for (m in maps) out.putAll(m)
        return out
    }

    /**
     * Returns a renamed copy of Lists and Maps, recursing into every element and value, and
     * returns any other value as the same instance. Example with mapStatusOnly: {stc=0,
     * data=[{std=ok}]} becomes {StatusCode=0, data=[{StatusDesc=ok}]}, and data keeps its name
     * because it has no entry.
     */
    fun deepRename(data: Any?, mapping: Map<String, String>?): Any? {
        // With no table, the input is handed back itself and is not copied.
        if (mapping == null) return data
        return when (data) {
            is List<*> -> data.map { deepRename(it, mapping) }
            is Map<*, *> -> {
                // mutableMapOf gives a LinkedHashMap, so entries keep the source's iteration order
                // and the caller's map is not modified.
                val out = mutableMapOf<String, Any?>()
                data.forEach { (kAny, vAny) ->
                    val k = kAny?.toString() ?: return@forEach
                    val newKey = mapping[k] ?: k
                    // If two source keys rename to the same name, such as h and h2 under
                    // mapPlaceBet, the key iterated later overwrites the earlier value.
                    out[newKey] = deepRename(vAny, mapping)
                }
                out
            }
            else -> data
        }
    }

    /**
     * Envelope keys that mergeMaps adds to every endpoint table.
     */
    private val baseCommonMap = mapOf("stc" to "StatusCode", "std" to "StatusDesc", "sert" to "ServerTime")
    /**
     * Added to every table next to the base entries, so a diamagnetic key is renamed on every
     * listed path.
     */
    private val extraCommonMap = mapOf("diamagnetic" to "Diamagnetic")

    /**
     * Table for the sport-count path. Example: {"stc":0,"spc":[{"sid":1,"cou":5}]} becomes
     * {"StatusCode":0,"SportCount":[{"SportId":1,"Count":5}]}.
     */
    val mapGetAllSportCount: Map<String,String> = mergeMaps( mapOf(
            "spc" to "SportCount",
            "sid" to "SportId",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "cou" to "Count",
            "efec" to "EarlyFECount",
            "tfec" to "TodayFECount",
            "rbfec" to "RBFECount",
            "orc" to "ORCount",
            "ic" to "IsCombo",
            "ihl" to "IsHasLive",
            "egt" to "EventGroupTypes",
            "egtid" to "EventGroupTypeId",
            "pl" to "ProgrammeList",
            "pid" to "ProgrammeId",
            "pn" to "ProgrammeName",
            "cl" to "CompetitionList",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "fts" to "FilterTypes",
            "ftid" to "FilterTypeId",
            "ftn" to "FilterTypeName",
            "sos" to "SportOrderStatistics"
        ), baseCommonMap, extraCommonMap)

    /**
     * Table for the competition-count path. It carries pon, so ProgrammeOrderNumber is produced
     * here, while under mapGetAllSportCount a pon key would keep its short name.
     */
    val mapCompetitionCount: Map<String,String> = mergeMaps( mapOf(
            "coc" to "CompetitionCount",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "pid" to "ProgrammeId",
            "pn" to "ProgrammeName",
            "pon" to "ProgrammeOrderNumber",
            "cou" to "Count"
        ), baseCommonMap, extraCommonMap)

    /**
     * Shared by both GETEVENTINFOMBT paths. Renaming ignores depth, so very short keys such as p,
     * pas, d, t, o and h are renamed wherever they occur in the response, not only at the top
     * level. Cricket keys use the digit-first spelling, such as 1idh, unlike the selected-event
     * and favourite tables.
     */
    val mapEventInfoGeneric: Map<String,String> = mergeMaps( mapOf(
            "s" to "Sports",
            "sid" to "SportId",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "e" to "Events",
            "op" to "OpenParlay",
            "il" to "IsLive",
            "m" to "Market",
            "rsid" to "RSportId",
            "eid" to "EventId",
            "en" to "EventName",
            "enl" to "EventNameList",
            "lc" to "LanguageCode",
            "esid" to "EventStatusId",
            "ed" to "EventDate",
            "gtid" to "GroundTypeId",
            "egid" to "EventGroupId",
            "egtid" to "EventGroupTypeId",
            "tmc" to "TotalMarketLineCount",
            "ip" to "IsPopular",
            "if" to "IsFavourite",
            "im" to "IsMaintenance",
            "breid" to "BREventId",
            "soid" to "SourceId",
            "hv" to "HasVisualization",
            "has" to "HasStatistic",
            "seo" to "Season",
            "md" to "MatchDay",
            "ls" to "LiveStreaming",
            "lsurl" to "LiveStreamingUrl",
            "url" to "URL",
            "pri" to "Priority",
            "t" to "Type",
            "htid" to "HomeTeamId",
            "ht" to "HomeTeam",
            "atid" to "AwayTeamId",
            "at" to "AwayTeam",
            "lsi" to "LiveStatusInfo",
            "lsil" to "LiveStatusInfoList",
            "rbt" to "RBTime",
            "rbts" to "RBTimeStatus",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "hrc" to "HomeRedCard",
            "arc" to "AwayRedCard",
            "rs" to "RelatedScores",
            "ei" to "ExtraInfo",
            "hc" to "HasCorner",
            "se" to "Server",
            "bon" to "BestOfN",
            "hp" to "HPoints",
            "ap" to "APoints",
            "cr" to "CurrentRunning",
            "cc" to "CompCat",
            "1idh" to "1InnsDecH",
            "1ida" to "1InnsDecA",
            "2idh" to "2InnsDecH",
            "2ida" to "2InnsDecA",
            "1idoh" to "1InnsDisplayOversH",
            "1idoa" to "1InnsDisplayOversA",
            "2idoh" to "2InnsDisplayOversH",
            "2idoa" to "2InnsDisplayOversA",
            "ld" to "LastDel",
            "stt" to "StartTime",
            "dt" to "DrawTime",
            "igdt" to "InGameDrawTime",
            "et" to "EndTime",
            "lis" to "LightningStrike",
            "seid" to "SelectionId",
            "o" to "Odds",
            "c15mhs" to "Current15MinsHomeScore",
            "c15mas" to "Current15MinsAwayScore",
            "marc" to "MarbleCount",
            "co" to "Competition",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "pr" to "Programme",
            "pid" to "ProgrammeId",
            "pn" to "ProgrammeName",
            "abt" to "AvailBetTypes",
            "mls" to "MarketLines",
            "mlid" to "MarketlineId",
            "btid" to "BetTypeId",
            "btn" to "BetTypeName",
            "btnl" to "BetTypeNameList",
            "peid" to "PeriodId",
            "pen" to "PeriodName",
            "mll" to "MarketLineLevel",
            "mlsid" to "MarketlineStatusId",
            "isl" to "IsLocked",
            "wss" to "WagerSelections",
            "wsid" to "WagerSelectionId",
            "sen" to "SelectionName",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "sp" to "Specifiers",
            "pbo" to "PreBoostOdds",
            "ol" to "OddsList",
            "ot" to "OddsType",
            "ov" to "OddsValues",
            "p" to "Page",
            "pas" to "PageSize",
            "d" to "Delta"
        ), baseCommonMap, extraCommonMap)

    /**
     * Outright events use oen for the event name and carry the PY name variants. en is absent
     * here, so an en key in this response keeps its short name.
     */
    val mapOutRightEvents: Map<String,String> = mergeMaps( mapOf(
            "e" to "Events",
            "eid" to "EventId",
            "oen" to "OutrightEventName",
            "oenpy" to "OutrightEventNamePY",
            "esid" to "EventStatusId",
            "on" to "OrderNumber",
            "ed" to "EventDate",
            "co" to "Competition",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "cnpy" to "CompetitionNamePY",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "pr" to "Programme",
            "pid" to "ProgrammeId",
            "pon" to "ProgrammeOrderNumber",
            "pn" to "ProgrammeName",
            "pnpy" to "ProgrammeNamePY",
            "mls" to "MarketLines",
            "mlid" to "MarketlineId",
            "btid" to "BetTypeId",
            "btnl" to "BetTypeNameList",
            "lc" to "LanguageCode",
            "btn" to "BetTypeName",
            "peid" to "PeriodId",
            "pen" to "PeriodName",
            "mll" to "MarketLineLevel",
            "mlsid" to "MarketlineStatusId",
            "wss" to "WagerSelections",
            "wsid" to "WagerSelectionId",
            "seid" to "SelectionId",
            "sen" to "SelectionName",
            "snpy" to "SelectionNamePY",
            "h" to "Handicap",
            "ot" to "OddsType",
            "o" to "Odds",
            "ol" to "OddsList",
            "ov" to "OddsValues",
            "isl" to "IsLocked"
        ), baseCommonMap, extraCommonMap)

    /**
     * Results table. os becomes OverallScore, cos becomes Competitions and rc becomes
     * ResultsCount. Along with the event and score keys, it includes the runner keys run, rn, jn,
     * trn and pla.
     */
    val mapCompletedResults: Map<String,String> = mergeMaps( mapOf(
            "cos" to "Competitions",
            "cid" to "CompetitionId",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "cn" to "CompetitionName",
            "cnpy" to "CompetitionNamePY",
            "coms" to "CompetitionSeq",
            "pr" to "Programme",
            "pid" to "ProgrammeId",
            "pn" to "ProgrammeName",
            "pnpy" to "ProgrammeNamePY",
            "e" to "Events",
            "eid" to "EventId",
            "en" to "EventName",
            "enpy" to "EventNamePY",
            "breid" to "BREventId",
            "hv" to "HasVisualization",
            "soid" to "SourceId",
            "seo" to "Season",
            "md" to "MatchDay",
            "etid" to "EventTypeId",
            "eon" to "EventOutrightName",
            "eonpy" to "EventOutrightNamePY",
            "es" to "EventSeq",
            "egid" to "EventGroupId",
            "egtid" to "EventGroupTypeId",
            "htid" to "HomeTeamId",
            "ht" to "HomeTeam",
            "htpy" to "HomeTeamPY",
            "atid" to "AwayTeamId",
            "at" to "AwayTeam",
            "atpy" to "AwayTeamPY",
            "gtid" to "GroundTypeId",
            "ed" to "EventDate",
            "rl" to "ResultList",
            "peid" to "PeriodId",
            "pen" to "PeriodName",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "owtid" to "OutrightWinnerTeamID",
            "owtn" to "OutrightWinnerTeamName",
            "owtnpy" to "OutrightWinnerTeamNamePY",
            "isc" to "IsCancelled",
            "car" to "CancelReason",
            "rs" to "RelatedScores",
            "os" to "OverallScore",
            "ei" to "ExtraInfo",
            "1idh" to "1InnsDecH",
            "1ida" to "1InnsDecA",
            "2idh" to "2InnsDecH",
            "2ida" to "2InnsDecA",
            "1idoh" to "1InnsDisplayOversH",
            "1idoa" to "1InnsDisplayOversA",
            "2idoh" to "2InnsDisplayOversH",
            "2idoa" to "2InnsDisplayOversA",
            "lis" to "LightningStrike",
            "seid" to "SelectionId",
            "o" to "Odds",
            "marc" to "MarbleCount",
            "rai" to "RunnerAddInfo",
            "run" to "RunnerNumber",
            "stg" to "StartingGate",
            "rf" to "RaceForm",
            "rn" to "RunnerName",
            "jn" to "JockeyName",
            "trn" to "TrainerName",
            "pla" to "Placing",
            "wit" to "WithdrawalTime",
            "rc" to "ResultsCount",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "cou" to "Count"
        ), baseCommonMap, extraCommonMap)

    /**
     * Bet-info table. st becomes Status and bs becomes BetSetting, and the stake keys such as
     * masa, misa and noc are renamed wherever they appear.
     */
    val mapBetInfo: Map<String,String> = mergeMaps( mapOf(
            "wsis" to "WagerSelectionInfos",
            "st" to "Status",
            "rid" to "RefId",
            "eid" to "EventId",
            "mlid" to "MarketlineId",
            "mlsid" to "MarketlineStatusId",
            "btid" to "BetTypeId",
            "wsid" to "WagerSelectionId",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "btsid" to "BetTypeSelectionId",
            "otid" to "OutrightTeamId",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "ot" to "OddsType",
            "pbo" to "PreBoostOdds",
            "o" to "Odds",
            "sp" to "Specifiers",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "m" to "Market",
            "bs" to "BetSetting",
            "masa" to "MaxStakeAmount",
            "misa" to "MinStakeAmount",
            "noc" to "NoOfCombination",
            "combs" to "ComboSelection",
            "epa" to "EstimatedPayoutAmount",
            "sws" to "SupportedWallets",
            "bo" to "BoostedOdds",
            "bc" to "BoosterCode"
        ), baseCommonMap, extraCommonMap)

    /**
     * Three suffixed keys, h2, btsid2 and otid2, share their target names with h, btsid and otid.
     * When one object holds both forms, whichever comes later in the source replaces the other
     * under the shared name. av gets the same target as in mapBalance.
     */
    val mapPlaceBet: Map<String,String> = mergeMaps( mapOf(
            "wsis" to "WagerSelectionInfos",
            "wid" to "WagerId",
            "bsm" to "BetStatusMessage",
            "csid" to "ComboSelectionId",
            "bcs" to "BetConfirmationStatus",
            "awsl" to "AcceptedWagerSelectionList",
            "so" to "StakeOdds",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "btsid" to "BetTypeSelectionId",
            "otid" to "OutrightTeamId",
            "eid" to "EventId",
            "uwsis" to "UpdatedWagerSelectionInfos",
            "st" to "Status",
            "rid" to "RefId",
            "mlid" to "MarketlineId",
            "mlsid" to "MarketlineStatusId",
            "btid" to "BetTypeId",
            "wsid" to "WagerSelectionId",
            "h2" to "Handicap",
            "btsid2" to "BetTypeSelectionId",
            "otid2" to "OutrightTeamId",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "ot" to "OddsType",
            "o" to "Odds",
            "sp" to "Specifiers",
            "sid" to "SportId",
            "m" to "Market",
            "ubs" to "UpdatedBetSetting",
            "masa" to "MaxStakeAmount",
            "misa" to "MinStakeAmount",
            "noc" to "NoOfCombination",
            "combs" to "ComboSelection",
            "bo" to "BoostedOdds",
            "epa" to "EstimatedPayoutAmount",
            "epfa" to "EstimatedPayoutFullAmount",
            "av" to "AvailableBalance"
        ), baseCommonMap, extraCommonMap)

    /**
     * Shared by GETBETLIST and GETSTATEMENT. Here ot is OddsType, while otid and otn are the
     * outright team keys. Team names arrive as htn and atn, so this table produces HomeTeamName
     * and AwayTeamName, never HomeTeam.
     */
    val mapBetListOrStatement: Map<String,String> = mergeMaps( mapOf(
            "wl" to "WagerList",
            "wid" to "WagerId",
            "wcdt" to "WagerCreationDateTime",
            "mc" to "MemberCode",
            "sw" to "SourceWallet",
            "isa" to "InputtedStakeAmount",
            "mwla" to "MemberWinLossAmount",
            "ou" to "Outcome",
            "ot" to "OddsType",
            "wat" to "WagerType",
            "bp" to "BettingPlatform",
            "bcs" to "BetConfirmationStatus",
            "bss" to "BetSettlementStatus",
            "br" to "BetResettled",
            "bts" to "BetTradeStatus",
            "sdt" to "SettlementDateTime",
            "btsdt" to "BetTradeSuccessDateTime",
            "prid" to "PricingId",
            "bbp" to "BuyBackPricing",
            "btbba" to "BetTradeBuyBackAmount",
            "noc" to "NoOfCombination",
            "combs" to "ComboSelection",
            "pp" to "PotentialPayout",
            "cas" to "CanSell",
            "bo" to "BoostedOdds",
            "wil" to "WagerItemList",
            "wio" to "WagerItemOutcome",
            "waics" to "WagerItemConfirmationStatus",
            "wict" to "WagerItemConfirmationType",
            "waict" to "WagerItemCancelType",
            "waicr" to "WagerItemCancelReason",
            "dh" to "Deadheat",
            "m" to "Market",
            "eid" to "EventId",
            "etid" to "EventTypeId",
            "edt" to "EventDateTime",
            "en" to "EventName",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "pid" to "ProgrammeId",
            "pn" to "ProgrammeName",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "soid" to "SourceId",
            "seo" to "Season",
            "md" to "MatchDay",
            "sp" to "Specifiers",
            "egtid" to "EventGroupTypeId",
            "htid" to "HomeTeamId",
            "htn" to "HomeTeamName",
            "atid" to "AwayTeamId",
            "atn" to "AwayTeamName",
            "ft" to "FavTeam",
            "btid" to "BetTypeId",
            "btn" to "BetTypeName",
            "peid" to "PeriodId",
            "btsid" to "BetTypeSelectionId",
            "sen" to "SelectionName",
            "eon" to "EventOutrightName",
            "otid" to "OutrightTeamId",
            "otn" to "OutrightTeamName",
            "o" to "Odds",
            "ao" to "ActualOdds",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "hthts" to "HomeTeamHTScore",
            "athts" to "AwayTeamHTScore",
            "htfts" to "HomeTeamFTScore",
            "atfts" to "AwayTeamFTScore",
            "wahts" to "WagerHomeTeamScore",
            "waats" to "WagerAwayTeamScore",
            "os" to "OverallScore",
            "ws" to "WinningSelection",
            "wtl" to "WinningTeamList",
            "wtid" to "WinningTeamId",
            "wtn" to "WinningTeamName",
            "wp" to "WinningPosition",
            "gtid" to "GroundTypeId",
            "rai" to "RunnerAddInfo",
            "seid" to "SelectionId",
            "run" to "RunnerNumber",
            "ei" to "ExtraInfo",
            "1idh" to "1InnsDecH",
            "1ida" to "1InnsDecA",
            "2idh" to "2InnsDecH",
            "2ida" to "2InnsDecA",
            "1idoh" to "1InnsDisplayOversH",
            "1idoa" to "1InnsDisplayOversA",
            "2idoh" to "2InnsDisplayOversH",
            "2idoa" to "2InnsDisplayOversA",
            "marc" to "MarbleCount"
        ), baseCommonMap, extraCommonMap)

    /**
     * The shared maps come first here, so on a clash the balance entries would win, which is the
     * reverse of most tables, though no key clashes now.
     */
    val mapBalance: Map<String,String> = mergeMaps(baseCommonMap, extraCommonMap, mapOf(
        "av" to "AvailableBalance",
        "ob" to "OutstandingBalance"
    ))

    /**
     * Only the listed wager keys and the envelope keys are renamed, and every other key in this
     * response keeps its short name.
     */
    val mapPendingWagerStatus: Map<String,String> = mergeMaps(baseCommonMap, extraCommonMap, mapOf(
        "pwsl" to "PendingWagerStatusList",
        "wid" to "WagerId",
        "bcs" to "BetConfirmationStatus",
        "wis" to "WagerItemStatus",
        "waics" to "WagerItemConfirmationStatus",
        "waicr" to "WagerItemCancelReason",
        "eid" to "EventId"
    ))

    /**
     * Envelope-only table for the add and remove favourite paths, where nothing beyond the four
     * shared keys is renamed.
     */
    val mapStatusOnly: Map<String,String> = mergeMaps(baseCommonMap, extraCommonMap)

    /**
     * Buyback table: the two pricing keys plus the shared envelope keys.
     */
    val mapSubmitBuyback: Map<String,String> = mergeMaps(mapOf("bbp" to "BuyBackPricing", "prid" to "PricingId"), baseCommonMap, extraCommonMap)

    /**
     * Registered for GETSELECTEDEVENTINFO. Cricket keys use the digit-last spelling, such as idh1
     * and idoa2, so a digit-first key like 1idh is not renamed here, though both spellings give
     * the same long names elsewhere. The table adds evs, obi and abt, and it lacks the page keys
     * p, pas and d.
     */
    val mapEventSelectionInfoByType: Map<String,String> = mergeMaps( mapOf(
            "s" to "Sports",
            "evs" to "EventSelections",
            "obi" to "OddsBoosterInfo",
            "abt" to "AvailBetTypes",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "e" to "Events",
            "eid" to "EventId",
            "en" to "EventName",
            "enl" to "EventNameList",
            "lc" to "LanguageCode",
            "esid" to "EventStatusId",
            "ed" to "EventDate",
            "gtid" to "GroundTypeId",
            "egid" to "EventGroupId",
            "egtid" to "EventGroupTypeId",
            "tmc" to "TotalMarketLineCount",
            "ip" to "IsPopular",
            "if" to "IsFavourite",
            "im" to "IsMaintenance",
            "breid" to "BREventId",
            "soid" to "SourceId",
            "hv" to "HasVisualization",
            "has" to "HasStatistic",
            "seo" to "Season",
            "md" to "MatchDay",
            "ls" to "LiveStreaming",
            "lsurl" to "LiveStreamingUrl",
            "url" to "URL",
            "pri" to "Priority",
            "t" to "Type",
            "htid" to "HomeTeamId",
            "ht" to "HomeTeam",
            "atid" to "AwayTeamId",
            "at" to "AwayTeam",
            "il" to "IsLive",
            "op" to "OpenParlay",
            "m" to "Market",
            "co" to "Competition",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "pr" to "Programme",
            "pid" to "ProgrammeId",
            "pon" to "ProgrammeOrderNumber",
            "pn" to "ProgrammeName",
            "mls" to "MarketLines",
            "mlid" to "MarketlineId",
            "btid" to "BetTypeId",
            "btn" to "BetTypeName",
            "btnl" to "BetTypeNameList",
            "peid" to "PeriodId",
            "pen" to "PeriodName",
            "mll" to "MarketLineLevel",
            "mlsid" to "MarketlineStatusId",
            "isl" to "IsLocked",
            "wss" to "WagerSelections",
            "wsid" to "WagerSelectionId",
            "seid" to "SelectionId",
            "sen" to "SelectionName",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "sp" to "Specifiers",
            "pbo" to "PreBoostOdds",
            "ot" to "OddsType",
            "o" to "Odds",
            "ol" to "OddsList",
            "ov" to "OddsValues",
            "lsi" to "LiveStatusInfo",
            "lsil" to "LiveStatusInfoList",
            "rbt" to "RBTime",
            "rbts" to "RBTimeStatus",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "hrc" to "HomeRedCard",
            "arc" to "AwayRedCard",
            "rs" to "RelatedScores",
            "ei" to "ExtraInfo",
            "hc" to "HasCorner",
            "se" to "Server",
            "bon" to "BestOfN",
            "hp" to "HPoints",
            "ap" to "APoints",
            "cr" to "CurrentRunning",
            "cc" to "CompCat",
            "idh1" to "1InnsDecH",
            "ida1" to "1InnsDecA",
            "idh2" to "2InnsDecH",
            "ida2" to "2InnsDecA",
            "idoh1" to "1InnsDisplayOversH",
            "idoa1" to "1InnsDisplayOversA",
            "idoh2" to "2InnsDisplayOversH",
            "idoa2" to "2InnsDisplayOversA",
            "ld" to "LastDel",
            "stt" to "StartTime",
            "dt" to "DrawTime",
            "igdt" to "InGameDrawTime",
            "et" to "EndTime",
            "lis" to "LightningStrike",
            "c15mhs" to "Current15MinsHomeScore",
            "c15mas" to "Current15MinsAwayScore",
            "marc" to "MarbleCount"
        ), baseCommonMap, extraCommonMap)

    /**
     * Favourite-event table. It has the same digit-last cricket keys as
     * mapEventSelectionInfoByType plus cnpy, pnpy and snpy, which that table lacks, but it has no
     * evs or obi.
     */
    val mapGetFavEventInfoMBT: Map<String,String> = mergeMaps( mapOf(
            "s" to "Sports",
            "sid" to "SportId",
            "rsid" to "RSportId",
            "sn" to "SportName",
            "on" to "OrderNumber",
            "e" to "Events",
            "eid" to "EventId",
            "en" to "EventName",
            "enl" to "EventNameList",
            "lc" to "LanguageCode",
            "esid" to "EventStatusId",
            "ed" to "EventDate",
            "gtid" to "GroundTypeId",
            "egid" to "EventGroupId",
            "egtid" to "EventGroupTypeId",
            "tmc" to "TotalMarketLineCount",
            "ip" to "IsPopular",
            "if" to "IsFavourite",
            "im" to "IsMaintenance",
            "breid" to "BREventId",
            "soid" to "SourceId",
            "hv" to "HasVisualization",
            "has" to "HasStatistic",
            "seo" to "Season",
            "md" to "MatchDay",
            "ls" to "LiveStreaming",
            "lsurl" to "LiveStreamingUrl",
            "url" to "URL",
            "pri" to "Priority",
            "t" to "Type",
            "htid" to "HomeTeamId",
            "ht" to "HomeTeam",
            "atid" to "AwayTeamId",
            "at" to "AwayTeam",
            "il" to "IsLive",
            "op" to "OpenParlay",
            "m" to "Market",
            "co" to "Competition",
            "cid" to "CompetitionId",
            "cn" to "CompetitionName",
            "cnpy" to "CompetitionNamePY",
            "pmon" to "PMOrderNumber",
            "rbon" to "RBOrderNumber",
            "pr" to "Programme",
            "pid" to "ProgrammeId",
            "pon" to "ProgrammeOrderNumber",
            "pn" to "ProgrammeName",
            "pnpy" to "ProgrammeNamePY",
            "mls" to "MarketLines",
            "mlid" to "MarketlineId",
            "btid" to "BetTypeId",
            "btn" to "BetTypeName",
            "btnl" to "BetTypeNameList",
            "peid" to "PeriodId",
            "pen" to "PeriodName",
            "mll" to "MarketLineLevel",
            "mlsid" to "MarketlineStatusId",
            "isl" to "IsLocked",
            "wss" to "WagerSelections",
            "wsid" to "WagerSelectionId",
            "seid" to "SelectionId",
            "sen" to "SelectionName",
            "snpy" to "SelectionNamePY",
            "h" to "Handicap",
            "dih" to "DisplayHandicap",
            "sp" to "Specifiers",
            "pbo" to "PreBoostOdds",
            "ot" to "OddsType",
            "o" to "Odds",
            "ol" to "OddsList",
            "ov" to "OddsValues",
            "lsi" to "LiveStatusInfo",
            "lsil" to "LiveStatusInfoList",
            "rbt" to "RBTime",
            "rbts" to "RBTimeStatus",
            "hs" to "HomeScore",
            "as" to "AwayScore",
            "hrc" to "HomeRedCard",
            "arc" to "AwayRedCard",
            "rs" to "RelatedScores",
            "ei" to "ExtraInfo",
            "hc" to "HasCorner",
            "se" to "Server",
            "bon" to "BestOfN",
            "hp" to "HPoints",
            "ap" to "APoints",
            "cr" to "CurrentRunning",
            "cc" to "CompCat",
            "idh1" to "1InnsDecH",
            "ida1" to "1InnsDecA",
            "idh2" to "2InnsDecH",
            "ida2" to "2InnsDecA",
            "idoh1" to "1InnsDisplayOversH",
            "idoa1" to "1InnsDisplayOversA",
            "idoh2" to "2InnsDisplayOversH",
            "idoa2" to "2InnsDisplayOversA",
            "ld" to "LastDel",
            "stt" to "StartTime",
            "dt" to "DrawTime",
            "igdt" to "InGameDrawTime",
            "et" to "EndTime",
            "lis" to "LightningStrike",
            "c15mhs" to "Current15MinsHomeScore",
            "c15mas" to "Current15MinsAwayScore",
            "marc" to "MarbleCount"
        ), baseCommonMap, extraCommonMap)

    /**
     * Announcement table: a becomes Announcement and ad becomes AnnouncementDetail, and lc and con
     * are renamed at any depth.
     */
    val mapAnnouncement: Map<String,String> = mergeMaps( mapOf(
            "a" to "Announcement",
            "aid" to "AnnouncementId",
            "pd" to "PostingDate",
            "exd" to "ExpiryDate",
            "du" to "DateUpdated",
            "ad" to "AnnouncementDetail",
            "lc" to "LanguageCode",
            "con" to "Content"
        ), baseCommonMap, extraCommonMap)

    /**
     * Here lsurl becomes LiveStreamingURLs and url becomes Url, while the event tables give
     * LiveStreamingUrl and URL. The long name depends on the path a response came from, so a model
     * for this path must use this spelling.
     */
    val mapLiveStreamingInfo: Map<String,String> = mergeMaps( mapOf(
            "lsurl" to "LiveStreamingURLs",
            "pri" to "Priority",
            "url" to "Url",
            "t" to "Type",
            "r" to "Referer",
            "lc" to "LanguageCode"
        ), baseCommonMap, extraCommonMap)

    /**
     * Delta-trade table. The sport id arrives as sip here, while other tables use sid, and both
     * become SportId.
     */
    val mapGetDeltabetTrade: Map<String,String> = mergeMaps( mapOf(
            "dc" to "DeltaChanges",
            "ac" to "Action",
            "v" to "Value",
            "eid" to "EventId",
            "etid" to "EventTypeId",
            "sip" to "SportId"
        ), baseCommonMap, extraCommonMap)

    /**
     * Matched by exact string, so a key must equal the request's encoded path with no host, query
     * or extra slash. Any path not listed passes through both the interceptor and
     * parseResponseScheme unchanged. Some paths share a table, such as GETBETLIST and
     * GETSTATEMENT.
     */
    val endpointFieldMaps: Map<String, Map<String,String>> = mapOf(
            "/sport/front/IMYS/req/GETALLSPORTCOUNT" to mapGetAllSportCount,
            "/sport/front/IMYS/req/GETALLCOMPETITIONCOUNT" to mapCompetitionCount,
            "/sport/front/IMYS/req/GETEVENTINFOMBT" to mapEventInfoGeneric,
            "/sport/front/IMYS/req/GETEVENTINFOMBT2" to mapEventInfoGeneric,
            "/sport/front/IMYS/req/GETOUTRIGHTEVENTS" to mapOutRightEvents,
            "/sport/front/IMYS/req/GETCOMPLETEDRESULTS" to mapCompletedResults,
            "/sport/front/IMYS/req/GETBETINFO" to mapBetInfo,
            "/sport/front/IMYS/req/PLACEBET" to mapPlaceBet,
            "/sport/front/IMYS/req/GETBETLIST" to mapBetListOrStatement,
            "/sport/front/IMYS/req/GETSTATEMENT" to mapBetListOrStatement,
            "/sport/front/IMYS/req/GETBALANCE" to mapBalance,
            "/sport/front/IMYS/req/GETPENDINGWAGERSTATUS" to mapPendingWagerStatus,
            "/sport/front/IMYS/req/ADDFAVOURITEEVENT" to mapStatusOnly,
            "/sport/front/IMYS/req/REMOVEFAVOURITEEVENT" to mapStatusOnly,
            "/sport/front/IMYS/req/SUBMITBUYBACK" to mapSubmitBuyback,
            "/sport/front/IMYS/req/GETFAVEVENTINFOMBT" to mapGetFavEventInfoMBT,
            "/sport/front/IMYS/req/GETSELECTEDEVENTINFO" to mapEventSelectionInfoByType,
            "/sport/front/IMYS/req/GETANNOUNCEMENT" to mapAnnouncement,
            "/sport/front/IMYS/req/GETLIVESTREAMINGINFO" to mapLiveStreamingInfo,
            "/sport/front/IMYS/req/GETDELTABETTRADE" to mapGetDeltabetTrade
        )

    /**
     * url must be the bare path used as a key, not a full address. Example: the GETBALANCE path
     * with {av=10} returns {AvailableBalance=10}, while an unknown path returns data itself.
     */
    fun parseResponseScheme(url: String, data: Any?): Any? {
        val map = endpointFieldMaps[url] ?: return data
        return deepRename(data, map)
    }
}
