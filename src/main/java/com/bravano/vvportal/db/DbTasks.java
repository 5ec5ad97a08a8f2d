/*
 * Static entry points for local database work on records, lesson entities and saved items. Methods
 * that take a DbSession run at once on the caller's thread, inside a session the caller opened.
 * The rest post one task to an application executor that opens the database through DbManager,
 * makes a single call into LocalDbAccess, LocalDbWriter or LocalEntityAccess, and logs any
 * exception. Each task closes the database in a finally block, so every open is matched by a
 * close. These async methods return before the work runs and hand no result back to the caller.
 */
package com.bravano.vvportal.db;

import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.db.dao.local.LocalDbAccess;
import com.bravano.vvportal.db.dao.local.LocalDbWriter;
import com.bravano.vvportal.db.dao.local.LocalEntityAccess;
import com.bravano.vvportal.helper.ItemTypes;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.ItemWrapper;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.model.LessonEntity;
import com.bravano.vvportal.server.api.SyncHelper;

import java.util.ArrayList;

public class DbTasks {

    /**
     * Runs on the caller's session, and nothing here catches exceptions, so any exception from the
     * insert reaches the caller.
     */
    public static long insertRecord(DbSession session, int recordId, int recordType, int recordState) {
        return LocalDbAccess.getInstance().insertRecord(session, recordId, recordType, recordState);
    }

    /**
     * Adds the record, then syncs it only when the add returned something other than -1. The
     * result is the add's value, or -1 if the add returned -1 or threw. When isLogin is false and
     * the sync fails, it returns -66666 instead, which a caller can tell apart from a failed add.
     * For example, an add giving 12 with a failed sync yields -66666 when isLogin is false and 12
     * when isLogin is true.
     */
    public static long addRecordAndSync(DbSession session, int memberId, int itemType, int itemId, int companyId, String companyIdentifier, String itemIdentifier, QrEntity qrEntity, boolean isLogin) {
        long result = -1L;
        try {
            result = LocalDbAccess.getInstance().addRecord(session, memberId, itemType, itemId);
            if (result != -1L) {
                // If syncRecord throws, the catch logs it and the add's result is returned as
                // though the sync had passed.
                boolean isSync = SyncHelper.syncRecord(session, itemType, itemId, companyId, companyIdentifier, itemIdentifier, qrEntity, isLogin);
                if (!isLogin && !isSync)
                    return -66666L;
            }
        } catch (Exception e) {
            AppLog.log(e);
        }
        return result;
    }

    /**
     * Turns a comma-separated id list into a SQL fragment comparing key to each id, joined with
     * or. For ids "3,5" and key "id", the loop builds " id = 3 or id = 5 or", and the two
     * deletions leave " id = 3 or id = 5 " with a leading and a trailing space. Ids are appended
     * as written, without quotes. Null or empty ids give an empty builder.
     */
    public static StringBuilder buildOrClause(String ids, String key) {
        StringBuilder sb = new StringBuilder();

        if (ids != null) {
            String[] array = ids.split(",");
            if (!TextUtils.isEmpty(ids)) {
                for (String id : array) {
                    sb.append(" ").append(key).append(" = ").append(id).append(" or");
                }
                // strip the trailing "or"
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb;
    }

    /**
     * Returns at once and the delete runs later on the executor, so a read made right after this
     * call may still see the old rows.
     */
    public static void deleteAll() {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbAccess.getInstance().deleteAll(session);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void deleteOne(int id) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbWriter.getInstance().deleteById(session, id);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * This task goes to backgroundExecutor, not to the executor the other async methods here use,
     * so this code sets no order between this update and their tasks.
     */
    public static void updateRecordAsync(final int recordId, final int recordType) {
        VVPApplication.instance.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DbSession session = DbManager.getInstance().openDatabase();
                try {
                    LocalDbAccess.getInstance().updateRecord(session, recordId, recordType);
                } catch (Exception e) {
                    AppLog.log(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * Failures here go to printStackTrace instead of AppLog.log.
     */
    public static void applyRecordAsync(final int bookId, final int recordId, final int recordState) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbAccess.getInstance().applyRecord(session, bookId, recordId, recordState);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Runs addRecordAndSync on the executor with isLogin always true.
     */
    public static void addRecordAsync(int memberId, int itemType, int itemId, int companyId, String companyIdentifier, String itemIdentifier, QrEntity qrEntity) {
        // The value addRecordAndSync returns is discarded, so callers learn nothing of whether the
        // add or the sync worked.
        VVPApplication.instance.executor.execute(() -> {
            try {
                // The database is opened as an argument, so the session lives only for this one
                // call and the finally below closes it.
                addRecordAndSync(DbManager.getInstance().openDatabase(), memberId, itemType, itemId, companyId, companyIdentifier, itemIdentifier, qrEntity, true);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Runs on the caller's session and thread, and exceptions are logged and swallowed, so the
     * caller can't tell whether the removal happened.
     */
    public static void removeRecord(DbSession session, int activeId, int recordId) {
        try {
            LocalDbAccess.getInstance().removeRecord(session, activeId, recordId);
        } catch (Exception e) {
            AppLog.log(e);
        }
    }

    public static void saveEntity(final LessonEntity lessonEntity) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalEntityAccess.getInstance().insertEntity(session, lessonEntity);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void saveWrapper(final ItemWrapper wrapper) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                ArrayList<Integer> recordIds = new ArrayList<>();

                // When ItemTypes.isStateOn holds for the wrapper, only the wrapped item's own id
                // is saved. Otherwise the item is cast to ContentItem and the ids of all its
                // details are saved; for example, details with ids 4 and 9 give [4, 9]. If the
                // item is not a ContentItem the cast throws, the catch logs it and nothing is
                // saved.
                if (ItemTypes.isStateOn(wrapper)) {
                    recordIds.add(wrapper.item.id);
                } else {
                    ContentItem contentItem = (ContentItem) wrapper.item;
                    for (CourseDetail cd : contentItem.details) {
                        recordIds.add(cd.id);
                    }
                }

                LocalDbAccess.getInstance()
                        .saveRecordIds(session, recordIds);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void deleteByName(String name) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbAccess.getInstance().deleteByName(session, name);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * A null or empty list returns at once, without posting a task or opening the database.
     */
    public static void deleteByNames(final ArrayList<String> names) {
        if (names == null || names.isEmpty())
            return;
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbAccess.getInstance().deleteByNames(session, names);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void markCurrent(int bookType) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                // The application's bookTypeSaved and currentBookType fields change only when
                // markCurrent returns a row id other than -1. They are written from the executor
                // thread, not the caller's.
                long rowId = LocalDbAccess.getInstance().markCurrent(session, bookType);
                if (rowId != -1) {
                    VVPApplication.instance.bookTypeSaved = true;
                    VVPApplication.instance.currentBookType = bookType;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void updateEntity(final LessonEntity lessonEntity) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalEntityAccess.getInstance().updateEntity(session, lessonEntity);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Hands the whole list to LocalDbWriter.saveItems in one call, under one open session.
     */
    public static void saveAll(final ArrayList<ItemWrapper> wrapperList) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalDbWriter.getInstance().saveItems(session, wrapperList);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Returns true only for recordType 1; type 2, any other type and a thrown exception all give
     * false. The arguments reach saveRecord as bookId, recordId, recordType, which is not this
     * method's own parameter order.
     */
    public static boolean saveAndCheck(DbSession session, int bookId, int recordType, int recordId) {
        try {
            LocalDbAccess.getInstance().saveRecord(session, bookId, recordId, recordType);

            if (recordType == 1)
                return true;

            if (recordType == 2)
                return false;
        } catch (Exception e) {
            AppLog.log(e);
        }
        return false;
    }

    public static void removeEntity(final LessonEntity lessonEntity) {
        VVPApplication.instance.executor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                LocalEntityAccess.getInstance().deleteEntity(session, lessonEntity);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }
}
