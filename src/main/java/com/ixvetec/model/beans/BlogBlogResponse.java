package com.ixvetec.model.beans;

/**
 * One blog entry with its blog header and a page of its comments.
 */
public class BlogBlogResponse extends ResponseWithComments {

    private static final long serialVersionUID = 1L;

    private Blog blog;
    private BlogHeader blogHeader;

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public BlogHeader getBlogHeader() {
        return blogHeader;
    }

    public void setBlogHeader(BlogHeader blogHeader) {
        this.blogHeader = blogHeader;
    }

    /** The id used in the entry's link (entry.php?id). */
    public String getContentId() {
        // Null when no blog is set, so callers must handle a missing id.
        return blog == null ? null : blog.getBlogid();
    }
}
