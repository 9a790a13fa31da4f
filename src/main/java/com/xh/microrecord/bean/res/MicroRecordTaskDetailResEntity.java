/*
 * Response body of a task detail, holding the task id and its material, a type and a list of image
 * files. Each file carries a URL and a list of micro recordings made on it. The classes are plain
 * getters and setters filled from the response; only getMicroRecordList adds behaviour, turning a
 * missing list into an empty one.
 */
package com.xh.microrecord.bean.res;

import com.xh.common.base.BaseResBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A task's material as the micro-recording screens read it.
 */
public class MicroRecordTaskDetailResEntity extends BaseResBean {
    /**
     * Null when the response has no data, so callers check getData() before reading the task.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The task detail.
     */
    public static class DataBean {
        private String taskId;
        private MaterialBean material;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public MaterialBean getMaterial() {
            return material;
        }

        public void setMaterial(MaterialBean material) {
            this.material = material;
        }

        /**
         * The task's material: its type (2 photos, 3 whiteboard...) and files.
         */
        public static class MaterialBean {
            private int type;
            /**
             * May be null when the material has no files; the getter returns it as it is.
             */
            private List<FilesBean> images;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<FilesBean> getImages() {
                return images;
            }

            public void setImages(List<FilesBean> images) {
                this.images = images;
            }

            /**
             * A file of the material, with the micro recordings made on it.
             */
            public static class FilesBean {
                private String url;
                /**
                 * Elements are held as Object, so readers cast or convert each recording
                 * themselves.
                 */
                private ArrayList<Object> microRecordList;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setMicroRecordList(ArrayList<Object> microRecordList) {
                    this.microRecordList = microRecordList;
                }

                public ArrayList<Object> getMicroRecordList() {
                    // A missing list yields a new empty list that is not stored, so items added to
                    // it are not kept in the bean; use setMicroRecordList to keep a list.
                    return microRecordList == null ? new ArrayList<>() : microRecordList;
                }
            }
        }
    }
}
