package com.ixravel.parking.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixravel.parking.utils.DbHelper;

import model.JPushBean;
import model.SearchBean;

import dao.DaoMaster;
import dao.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class MyDaoManager {

    private static MyDaoManager instance;
    private DaoSession session;
    private String Db_Name = "Park";

    /**
     * If opening the database fails, the exception is only printed and session stays null, so
     * getDao later throws a NullPointerException.
     */
    private MyDaoManager(Context context) {
        try {
            DbHelper helper = new DbHelper(context, Db_Name, null);
            SQLiteDatabase database = helper.getWritableDatabase();
            //获取dao master
            DaoMaster daoMaster = new DaoMaster(database);
            //获取dao session
            session = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例模式，返回单例对象
     *
     * @return
     */
    public static MyDaoManager getInstance(Context context) {
        // Not synchronized: two threads calling at once can each build a manager. The first
        // context passed is kept for the whole process.
        if (instance == null) {
            instance = new MyDaoManager(context);
        }
        return instance;
    }

    /**
     * Only SearchBean and JPushBean are mapped; any other class gives null, which the null-guarded
     * methods below treat as a no-op.
     */
    public AbstractDao getDao(Class clazz) {
        if (clazz == SearchBean.class) {
            return session.getSearchBeanDao();
        } else if (clazz == JPushBean.class) {
            return session.getJPushBeanDao();
        }
        return null;
    }

    /**
     * 查找所有数据
     *
     * @param dao
     */
    public List getAllData(AbstractDao dao) {
        if (dao != null)
            return dao.loadAll();
        else return null;
    }

    /**
     * 插入或者更新
     *
     * @param dao
     * @param t
     * @param <T>
     */
    public <T> void insertReplaceData(AbstractDao dao, T t) {
        if (dao != null && t != null) {
            dao.insertOrReplace(t);
        }
    }

    /**
     * 插入
     *
     * @param dao
     * @param t
     * @param <T>
     */
    public <T> void insertData(AbstractDao dao, T t) {
        if (dao != null && t != null) {
            dao.insert(t);
        }
    }

    /**
     * 批量插入在事务中
     *
     * @param dao
     * @param list
     * @param <T>
     */
    public <T> void insertListInTx(AbstractDao dao, List<T> list) {
        if (dao != null && list != null) {
            dao.insertInTx(list);
        }
    }

    public void deleteDataById(AbstractDao dao, long id) {
        // String.valueOf never returns null, so only the dao check has any effect here.
        if (dao != null && String.valueOf(id) != null) {
            dao.deleteByKey(id);
        }
    }

    /**
     * 按条件删除唯一匹配的记录
     *
     * @param dao
     * @param con
     */
    public void deleteDataByCondtion(AbstractDao dao, WhereCondition con) {
        // unique() throws if more than one row matches; with no match it gives null, and nothing
        // is deleted.
        Object t = dao.queryBuilder().where(con).build().unique();
        if (t != null) {
            dao.delete(t);
        }
    }

    /**
     * 查询数据
     *
     * @param dao
     * @param mark  排序所依据的列
     * @param order true 升序，false 降序
     */
    public <T> List<T> search(AbstractDao dao, Property mark, boolean order, int pageNum, int pageSize) {
        // Page numbers start at 1: page 1 gives offset 0; pageNum 3 with pageSize 20 gives offset
        // 40. A pageNum of 0 gives a negative offset.
        QueryBuilder qb = dao.queryBuilder().offset((pageNum - 1) * pageSize).limit(pageSize);
        if (order)
            qb.orderAsc(mark);
        else
            qb.orderDesc(mark);
        Query query = qb.build();

        // These flags are set after build(), so they only affect queries built later, not this
        // one.
        qb.LOG_SQL = true;
        qb.LOG_VALUES = true;
        return query.list();
    }

    /**
     * 获取数据库内数据的数量
     *
     * @param dao
     * @return
     */
    public long getTotalCount(AbstractDao dao) {
        if (dao == null) return 0;
        QueryBuilder qb = dao.queryBuilder();
        return qb
                .buildCount()
                .count(); //select count(*)
    }

    /**
     * Reads one row sorted by the property: order true gives the smallest value, false the
     * largest. Returns null when the table is empty.
     */
    public <T> T getPropMaximum(AbstractDao dao, Property property, boolean order) {
        if (dao != null) {
            List<T> list = search(dao, property, order, 1, 1);
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /***
     * 删除所有
     * @param dao
     */
    public void deleteAll(AbstractDao dao) {
        if (dao != null) {
            dao.deleteAll();
        }
    }

    /**
     * 自定义的sql语句
     *
     * @param dao
     * @param sql
     * @return
     */
    public Cursor defineSearch(AbstractDao dao, String sql) {
        SQLiteDatabase database = dao.getDatabase();
        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sql, null);
    }
}
